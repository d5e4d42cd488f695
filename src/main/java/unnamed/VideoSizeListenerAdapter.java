/*
 * Applies a VideoSize to a listener in one of two ways chosen at construction. One way patches the
 * stored format of a PlaybackEvent; the other calls the Media3 onVideoSizeChanged callback. The
 * constructor taking a PlaybackPosition sets case 0 and does not keep that position; the
 * one-argument constructor sets case 1.
 */
package unnamed;

import androidx.media3.common.Player;

/** Listener event carrying a {@link VideoSize}; caseId selects how it is delivered. */
public final class VideoSizeListenerAdapter implements Consumer {
  public final int caseId;
  public final VideoSize videoSize;

  public VideoSizeListenerAdapter(PlaybackPosition playbackPosition, VideoSize videoSize) {
    this.caseId = 0;
    this.videoSize = videoSize;
  }

  @Override
  public final void invoke(Object listener) {
    switch (this.caseId) {
      case 0:
        PlaybackEvent ping = (PlaybackEvent) listener;
        TimestampSearchSource source = ping.timestampSource;
        // A null source leaves the event untouched.
        if (source != null) {
          DecoderFormat format = (DecoderFormat) source.format;
          // Fill in the video size only when the stored format has none yet.
          if (format.width == -1 || format.height == -1) {
            MediaItemBuilder videoFormatOverride = format.toBuilder();
            videoFormatOverride.width = this.videoSize.width;
            videoFormatOverride.height = this.videoSize.height;
            // The format is copied through its builder with width and height replaced, and the
            // source is rebuilt around the copy, keeping the old tag.
            DecoderFormat updatedFormat = new DecoderFormat(videoFormatOverride);
            ping.timestampSource = new TimestampSearchSource(2, updatedFormat, (String) source.tag);
          }
        }
        int width = this.videoSize.width;
        return;
      // Any caseId other than 0, which only the one-argument constructor sets here, calls the
      // Player.Listener directly.
      default:
        ((Player.Listener) listener).onVideoSizeChanged(this.videoSize);
        return;
    }
  }

  public VideoSizeListenerAdapter(VideoSize videoSize) {
    this.caseId = 1;
    this.videoSize = videoSize;
  }
}
