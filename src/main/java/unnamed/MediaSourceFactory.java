/*
 * Factory contract for media periods: format support flags, period creation, prepare, release and
 * listener setup on a Looper.
 */
package unnamed;

import android.os.Looper;

public interface MediaSourceFactory {
    /**
     * Shared constant built once when the interface is initialised.
     */
    public static final ProviderFactory2 DEFAULT_PROVIDER = new ProviderFactory2(12);

    int getSupportedFormatFlags(MediaRequest request);

    MediaPeriod2 createPeriod(PeriodId periodId, MediaRequest request);

    PeriodHandle createPeriodHandle(PeriodId periodId, MediaRequest request);

    void prepare();

    void release();

    void setupSourceListener(Looper looper, SourceListener listener);
}
