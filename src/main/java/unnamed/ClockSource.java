/*
 * Reads next times from extractor input, exposes a pending reader and accepts set times.
 */
package unnamed;

public interface ClockSource {
    long nextTime(ExtractorInput extractorInput) throws ReadException;

    PcmReader getPendingTimer();

    void setTime(long time);
}
