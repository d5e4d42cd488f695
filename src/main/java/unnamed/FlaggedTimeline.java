/*
 * Wraps a WindowPeriodList and lets the superclass fill each period and window lookup. It then
 * marks the filled PeriodInfo or Window2 as a placeholder and returns the same object the caller
 * passed in.
 */
package unnamed;

public final class FlaggedTimeline extends DelegatingTimeline {
    public FlaggedTimeline(WindowPeriodList windowPeriodList) {
        super(windowPeriodList);
    }

    @Override // unnamed.DelegatingTimeline
    public final PeriodInfo getPeriod(int i, PeriodInfo period, boolean z) {
        super.getPeriod(i, period, z);
        period.isPlaceholder = true;
        return period;
    }

    @Override // unnamed.DelegatingTimeline
    public final Window2 getWindow(int i, Window2 window2, long j) {
        super.getWindow(i, window2, j);
        window2.isPlaceholder = true;
        return window2;
    }
}
