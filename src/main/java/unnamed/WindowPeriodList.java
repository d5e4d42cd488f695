/*
 * Models an ordered list of windows, each covering a contiguous range of periods from window.l to
 * window.m. Subclasses supply the counts, window and period lookup, and uid mapping. The shared
 * code moves between windows in three modes: mode 0 stops at the ends, mode 1 stays on the same
 * window, and mode 2 wraps around. It also maps a position within a window to a period uid plus an
 * offset, and compares instances structurally.
 */
package unnamed;

import android.util.Pair;

public abstract class WindowPeriodList {

    /**
     * Each key is the base-36 text of its index, which gives "0", "1" and "2".
     */
    public static final String indexKeyZero;
    public static final String indexKeyOne;
    public static final String indexKeyTwo;
    public static final c56 CREATOR;

    static {
        CREATOR = new c56();
        int i = ve6.a;
        indexKeyZero = Integer.toString(0, 36);
        indexKeyOne = Integer.toString(1, 36);
        indexKeyTwo = Integer.toString(2, 36);
    }

    public abstract int getIndexOfPeriod(Object obj);

    /**
     * Finds the window that contains period i through period.c. If i is not that window's last
     * period, the answer is simply i + 1. Otherwise it moves to the next window in the given mode
     * and returns that window's first period, or -1 if there is none. For example, with window 0
     * covering periods 0 to 2 and window 1 covering periods 3 to 4, i = 1 gives 2, and i = 2 in
     * mode 0 gives 3.
     */
    public final int getNextPeriodIndex(int i, d56 period, f56 window, int mode, boolean z) {
        int windowIndex = getPeriod(i, period, false).c;
        if (getWindow(windowIndex, window, 0L).m != i) {
            return i + 1;
        }
        int nextWindowIndex = getNextWindowIndex(windowIndex, mode, z);
        if (nextWindowIndex == -1) {
            return -1;
        }
        return getWindow(nextWindowIndex, window, 0L).l;
    }

    public abstract int getPeriodCount();

    /**
     * Same as getPeriodPositionUs with a window position of 0, except that getClass throws when
     * that method returns null.
     */
    public final Pair getPeriodPosition(f56 window, d56 period, int i, long j) {
        Pair periodPositionUs = getPeriodPositionUs(window, period, i, j, 0L);
        periodPositionUs.getClass();
        return periodPositionUs;
    }

    public final Pair getPeriodPositionUs(f56 window, d56 period, int i, long j, long windowPosition) {
        vq6.h(i, getWindowCount());
        getWindow(i, window, windowPosition);
        // When j holds this sentinel value, the window's own j field is used instead. If that is
        // also the sentinel, there is no position to map, and the method returns null.
        if (j == -9223372036854775807L) {
            j = window.j;
            if (j == -9223372036854775807L) {
                return null;
            }
        }
        int periodIndex = window.l;
        getPeriod(periodIndex, period, false);
        // Moves forward while the next period starts at or before j, and stops at the window's
        // last period. For example, with periods starting at 0, 100 and 250 and j = 180, it stops
        // on the period that starts at 100, which gives an offset of 80.
        while (periodIndex < window.m && period.e != j) {
            int nextPeriodIndex = periodIndex + 1;
            if (getPeriod(nextPeriodIndex, period, false).e > j) {
                break;
            }
            periodIndex = nextPeriodIndex;
        }
        getPeriod(periodIndex, period, true);
        long periodPosition = j - period.e;
        long duration = period.d;
        // When the duration is known, the offset is capped at duration - 1 and then floored at 0.
        // For example, an offset of 80 in a period of length 50 becomes 49.
        if (duration != -9223372036854775807L) {
            periodPosition = Math.min(periodPosition, duration - 1);
        }
        long jMax = Math.max(0L, periodPosition);
        Object obj = period.b;
        obj.getClass();
        return Pair.create(obj, jMax);
    }

    public abstract int getWindowCount();

    public int getFirstWindowIndex(boolean z) {
        return isEmpty() ? -1 : 0;
    }

    public int getLastWindowIndex(boolean z) {
        return isEmpty() ? -1 : getWindowCount() - 1;
    }

    /**
     * Mode 0 returns -1 after the last window, mode 1 returns i, and mode 2 wraps from the last
     * window to the first. Any other mode goes to MultiModeHandler.throwIllegalStateEmpty.
     */
    public int getNextWindowIndex(int i, int mode, boolean z) {
        if (mode != 0) {
            if (mode == 1) {
                return i;
            }
            if (mode == 2) {
                return i == getLastWindowIndex(z) ? getFirstWindowIndex(z) : i + 1;
            }
            MultiModeHandler.throwIllegalStateEmpty();
            return 0;
        }
        if (i == getLastWindowIndex(z)) {
            return -1;
        }
        return i + 1;
    }

    /**
     * Two lists are equal only when they have the same counts, equal windows, equal periods
     * fetched with the true flag, and matching first and last indexes. They must also agree on
     * every mode-0 step from the first window to the last.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowPeriodList)) {
            return false;
        }
        WindowPeriodList windowPeriodList = (WindowPeriodList) obj;
        if (windowPeriodList.getWindowCount() != getWindowCount() || windowPeriodList.getPeriodCount() != getPeriodCount()) {
            return false;
        }
        f56 window = new f56();
        d56 period = new d56();
        f56 otherWindow = new f56();
        d56 otherPeriod = new d56();
        for (int i = 0; i < getWindowCount(); i++) {
            if (!getWindow(i, window, 0L).equals(windowPeriodList.getWindow(i, otherWindow, 0L))) {
                return false;
            }
        }
        for (int i = 0; i < getPeriodCount(); i++) {
            if (!getPeriod(i, period, true).equals(windowPeriodList.getPeriod(i, otherPeriod, true))) {
                return false;
            }
        }
        int firstWindowIndex = getFirstWindowIndex(true);
        if (firstWindowIndex != windowPeriodList.getFirstWindowIndex(true)) {
            return false;
        }
        int lastWindowIndex = getLastWindowIndex(true);
        if (lastWindowIndex != windowPeriodList.getLastWindowIndex(true)) {
            return false;
        }
        while (firstWindowIndex != lastWindowIndex) {
            int nextWindowIndex = getNextWindowIndex(firstWindowIndex, 0, true);
            if (nextWindowIndex != windowPeriodList.getNextWindowIndex(firstWindowIndex, 0, true)) {
                return false;
            }
            firstWindowIndex = nextWindowIndex;
        }
        return true;
    }

    public d56 getPeriodByUid(Object obj, d56 period) {
        return getPeriod(getIndexOfPeriod(obj), period, true);
    }

    public abstract Object getUidOfPeriod(int i);

    public final void getWindow(int i, f56 window) {
        getWindow(i, window, 0L);
    }

    /**
     * Starts from 217 plus the window count and folds in each window hash. It then adds the period
     * count, each period hash, and every index visited in mode 0 from the first window onward, so
     * it covers the same properties that equals compares.
     */
    public int hashCode() {
        f56 window = new f56();
        d56 period = new d56();
        int windowCount = getWindowCount() + 217;
        for (int i = 0; i < getWindowCount(); i++) {
            windowCount = (windowCount * 31) + getWindow(i, window, 0L).hashCode();
        }
        int periodCount = getPeriodCount() + (windowCount * 31);
        for (int i = 0; i < getPeriodCount(); i++) {
            periodCount = (periodCount * 31) + getPeriod(i, period, true).hashCode();
        }
        int firstWindowIndex = getFirstWindowIndex(true);
        while (firstWindowIndex != -1) {
            periodCount = (periodCount * 31) + firstWindowIndex;
            firstWindowIndex = getNextWindowIndex(firstWindowIndex, 0, true);
        }
        return periodCount;
    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract d56 getPeriod(int i, d56 period, boolean z);

    public abstract f56 getWindow(int i, f56 window, long j);

    /**
     * Mirrors getNextWindowIndex in reverse. Mode 0 gives -1 before the first window, and mode 2
     * wraps from the first window to the last.
     */
    public int getPreviousWindowIndex(int i, int mode, boolean z) {
        if (mode != 0) {
            if (mode == 1) {
                return i;
            }
            if (mode == 2) {
                return i == getFirstWindowIndex(z) ? getLastWindowIndex(z) : i - 1;
            }
            MultiModeHandler.throwIllegalStateEmpty();
            return 0;
        }
        if (i == getFirstWindowIndex(z)) {
            return -1;
        }
        return i - 1;
    }
}
