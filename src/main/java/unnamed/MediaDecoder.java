/*
 * Declares a decoder's calls for configuration, callback, start, input, output release, flush and
 * release; release may throw VideoGraphException.
 */
package unnamed;

public interface MediaDecoder {
    void configure(DecoderConfiguration configuration);

    void flush();

    void queueInput(VerifierHolder holder);

    void release() throws VideoGraphException;

    void releaseOutput(EglConfig config);

    void setCallback(RenderSink sink);

    void queueInputBuffer(EglFactory factory, EglConfig config, long timestamp);

    void start();
}
