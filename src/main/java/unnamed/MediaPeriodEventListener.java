/*
 * Callback interface for failure, progress, start, pause and stop events, each keyed by an int
 * index and a MediaPeriodId.
 */
package unnamed;

public interface MediaPeriodEventListener {
    void onFailure(int index, MediaPeriodId mediaPeriodId, Exception error);

    void onProgress(int index, MediaPeriodId mediaPeriodId, int value);

    void onStart(int index, MediaPeriodId mediaPeriodId);

    void onPause(int index, MediaPeriodId mediaPeriodId);

    void onStop(int index, MediaPeriodId mediaPeriodId);
}
