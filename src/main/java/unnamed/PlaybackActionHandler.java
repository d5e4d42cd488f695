/*
 * Packs a source object, an int and a long so that one class can serve as a cue writer, a remote
 * seek, a player seek, a listener update and a session media-item setter. Which method runs
 * depends on the interface the caller uses, and source must have the type that method casts it to:
 * CueTrackOutput, VideoSurfaceView, SessionStub, PlaybackPosition or List. The seek paths read the
 * int and the long as item index and time. accept uses the long as a base time, and invoke adds
 * both as increments.
 */
package unnamed;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;

public final class PlaybackActionHandler implements ListenerEvent, RemoteTask, SessionCommandTask, PlayerTask, ValueConsumer {
    public final Object source;
    public final int index;
    public final long timeUs;

    public PlaybackActionHandler(int index, long timeUs, Object source) {
        this.source = source;
        this.index = index;
        this.timeUs = timeUs;
    }

    @Override
    public final void accept(Object value) {
        CueTrackOutput trackOutput = (CueTrackOutput) this.source;
        TimedCues timedCues = (TimedCues) value;
        nw6.l(trackOutput.currentFormat);
        // The cues are encoded first so that their byte length can size both the sample data and
        // the metadata below; the data is always written before its metadata.
        byte[] encoded = EditorInputHelper.encodeCues(timedCues.cues, timedCues.durationUs);
        ub4 sampleBuffer = trackOutput.sampleBuffer;
        sampleBuffer.E(encoded.length, encoded);
        trackOutput.output.writeSampleData(encoded.length, sampleBuffer);
        long startTimeUs = timedCues.startTimeUs;
        long sampleTimeUs = this.timeUs;
        DecoderFormat format = trackOutput.currentFormat;
        // -9223372036854775807L marks an unset start time
        if (startTimeUs == -9223372036854775807L) {
            nw6.k(format.sampleOffsetUs == Long.MAX_VALUE);
        } else {
            long offsetUs = format.sampleOffsetUs;
            // With a start time set, an offset of Long.MAX_VALUE means none: start 1000 and timeUs
            // 500 give 1500, while an offset of 200 gives 1200 and ignores timeUs. An unset start
            // leaves timeUs as the sample time.
            sampleTimeUs = offsetUs == Long.MAX_VALUE ? startTimeUs + sampleTimeUs : startTimeUs + offsetUs;
        }
        trackOutput.output.writeSampleMetadata(sampleTimeUs, this.index, encoded.length, 0, null);
    }

    @Override
    public final void runRemote(RemoteSession session, int sequence) throws RemoteException {
        VideoSurfaceView videoSurfaceView = (VideoSurfaceView) this.source;
        final long timeUs = this.timeUs;
        session.seekToMediaItem(videoSurfaceView.controllerStub, sequence, this.index, timeUs);
    }

    @Override
    public final void runWithPlayer(SessionPlayer player, ControllerHandle controller) {
        int index = this.index;
        SessionStub sessionStub = (SessionStub) this.source;
        // The raw index is first mapped through the session stub for this controller and player,
        // and the seek uses the mapped index.
        player.seekTo(sessionStub.resolveMediaItemIndex(controller, player, index), this.timeUs);
    }

    @Override
    public final void invoke(Object listener) {
        PlaybackPosition playbackPosition = (PlaybackPosition) this.source;
        PlaybackEvent playbackEvent = (PlaybackEvent) listener;
        HashMap countTotals = playbackEvent.countTotalsBySession;
        HashMap timeTotals = playbackEvent.timeTotalsBySession;
        MediaPeriodKey periodId = playbackPosition.periodId;
        long previousCount = 0;
        // Without a period id nothing is recorded. Otherwise a missing total counts as 0 and
        // this.timeUs and this.index are added: stored values 300 and 2 with timeUs 50 and index 1
        // become 350 and 3.
        if (periodId != null) {
            String sessionId = playbackEvent.sessionTracker.sessionIdFor(playbackPosition.timeline, periodId);
            Long time = (Long) timeTotals.get(sessionId);
            long previousTime = time == null ? 0L : time.longValue();
            Long count = (Long) countTotals.get(sessionId);
            if (count != null) {
                previousCount = count.longValue();
            }
            timeTotals.put(sessionId, Long.valueOf(previousTime + this.timeUs));
            countTotals.put(sessionId, Long.valueOf(previousCount + this.index));
        }
    }

    @Override
    public final Object runInSession(MediaSessionCore session, ControllerHandle controller, int sequence) {
        int mediaItemIndex = this.index;
        long position = this.timeUs;
        List mediaItems = (List) this.source;
        // -1 means: keep the player's current item and position
        boolean useCurrent = mediaItemIndex == -1;
        // Index and position are taken from the player together, so index -1 also discards the
        // supplied position; any other index uses the given position unchanged.
        if (useCurrent) {
            mediaItemIndex = session.player.getCurrentMediaItemIndex();
        }
        if (useCurrent) {
            position = session.player.getCurrentPosition();
        }
        return session.setMediaItemsAt(controller, mediaItems, mediaItemIndex, position);
    }

    public PlaybackActionHandler(PlaybackPosition playbackPosition, int index, long timeUs, long extraValue) {
        this.source = playbackPosition;
        this.index = index;
        this.timeUs = timeUs;
    }

    public PlaybackActionHandler(CueTrackOutput trackOutput, long timeUs, int index) {
        this.source = trackOutput;
        this.timeUs = timeUs;
        this.index = index;
    }
}
