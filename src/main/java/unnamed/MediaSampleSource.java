package unnamed;

/**
 * Source of media samples: read fills a format holder or buffer according to flags, skip advances
 * by time, and the other two methods report readiness and failures.
 */
public interface MediaSampleSource {
    int read(SampleFormatHolder formatHolder, DecoderInputBuffer buffer, int flags);

    boolean isReady();

    void throwIfFailed();

    int skip(long time);
}
