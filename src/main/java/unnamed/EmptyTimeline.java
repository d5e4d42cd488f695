/*
 * A timeline with no windows or periods: both counts are 0, a period lookup by uid always returns
 * -1, and any access by index throws IndexOutOfBoundsException, because no index is valid.
 */
package unnamed;

public final class EmptyTimeline extends MediaTimeline {
    @Override
    public final int getIndexOfPeriod(Object uid) {
        return -1;
    }

    @Override
    public final TimelinePeriod getPeriod(int index, TimelinePeriod period, boolean setIds) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getPeriodCount() {
        return 0;
    }

    @Override
    public final Object getUidOfPeriod(int index) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final TimelineWindow getWindow(int index, TimelineWindow window, long positionProjectionUs) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getWindowCount() {
        return 0;
    }
}
