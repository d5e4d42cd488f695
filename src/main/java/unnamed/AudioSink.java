/*
 * Defines the contract for an audio output: set its format, feed timed sample buffers, control
 * playback and volume, and release it.
 */
package unnamed;

public interface AudioSink {
    void configure(SinkFormat format);

    void flush();

    void handleBuffer(SampleBuffer buffer, SinkFormat format, long time);

    void play();

    void release() throws SinkException;

    void setAudioAttributes(OutputAttributes attributes);

    void setListener(SinkListener listener);

    void setVolume(VolumeSpec volume);
}
