/*
 * Contract for a playback stage: buffer access, seeking, flushing, release and a listener.
 */
package unnamed;

public interface PlaybackSink {
    void flush();

    Object getInputBuffer();

    Object getOutputBuffer();

    void release();

    void seekTo(long position);

    void setListener(PlayerListener playerListener);
}
