/*
 * Tracks the views laid out in one span of a StaggeredGridLayoutManager and answers questions
 * about the span's edges and visible children. The start and end lines are computed lazily from
 * the first and last view through calls on the manager's r and then cached. Integer.MIN_VALUE
 * means not yet computed, and clear resets the cache along with the view list. When the manager's
 * w is true, the visibility searches treat the list in reverse.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public final class StaggeredSpanHelper {
    public final int index;
    public final StaggeredGridLayoutManager layoutManager;
    public final ArrayList views = new ArrayList();
    /**
     * Integer.MIN_VALUE marks the value as unset. A real line equal to that value would therefore
     * be recomputed on every call.
     */
    public int cachedStart = Integer.MIN_VALUE;
    public int cachedEnd = Integer.MIN_VALUE;
    public int deletedSize = 0;

    public StaggeredSpanHelper(StaggeredGridLayoutManager staggeredGridLayoutManager, int index) {
        this.layoutManager = staggeredGridLayoutManager;
        this.index = index;
    }

    /**
     * Must be called whenever the views are dropped, or getStartLine and getEndLine would keep
     * returning lines from the old views.
     */
    public final void clear() {
        this.views.clear();
        this.cachedStart = Integer.MIN_VALUE;
        this.cachedEnd = Integer.MIN_VALUE;
        this.deletedSize = 0;
    }

    /**
     * With w false the scan runs from index 0 upward; with w true it runs from the last index
     * downward, so three views scan 2, 1, 0.
     */
    public final int findFirstVisiblePosition() {
        return this.layoutManager.w ? findOneVisiblePosition(this.views.size() - 1, -1) : findOneVisiblePosition(0, this.views.size());
    }

    public final int findLastVisiblePosition() {
        return this.layoutManager.w ? findOneVisiblePosition(0, this.views.size()) : findOneVisiblePosition(this.views.size() - 1, -1);
    }

    /**
     * Reads the bounds once from r.k() and r.g(), then walks from from toward to, excluding to;
     * equal bounds return -1 at once. With start 0 and end 100, a child spanning -20 to 40
     * overlaps and is clipped, so its nr4.D position is returned. A child spanning 10 to 40 lies
     * fully inside and is skipped.
     */
    public final int findOneVisiblePosition(int from, int to) {
        int startsBeforeEnd;
        int endsAfterStart;
        int start = this.layoutManager.r.k();
        int end = this.layoutManager.r.g();
        int step = to > from ? 1 : -1;
        while (from != to) {
            View view = (View) this.views.get(from);
            int childStart = this.layoutManager.r.e(view);
            int childEnd = this.layoutManager.r.b(view);
            if (childStart <= end) {
                startsBeforeEnd = 1;
            } else {
                startsBeforeEnd = 0;
            }
            if (childEnd >= start) {
                endsAfterStart = 1;
            } else {
                endsAfterStart = 0;
            }
            // A child counts as overlapping when it starts at or before end and ends at or after
            // start, so one that merely touches an edge qualifies.
            if (startsBeforeEnd != 0 && endsAfterStart != 0) {
                // Only a child that is clipped by one of the edges is reported.
                if (childStart < start || childEnd > end) {
                    return nr4.D(view);
                }
            }
            from += step;
        }
        return -1;
    }

    /**
     * Returns the cached end when present. An empty span returns defaultLine without caching it;
     * otherwise the end is computed from the last view.
     */
    public final int getEndLine(int defaultLine) {
        int end = this.cachedEnd;
        if (end != Integer.MIN_VALUE) {
            return end;
        }
        if (this.views.size() == 0) {
            return defaultLine;
        }
        updateCachedEnd();
        return this.cachedEnd;
    }

    /**
     * Walks from one end and keeps the last focusable view seen that lies strictly on the far side
     * of position, stopping at the first view that fails. With w false, direction -1, positions 3,
     * 5 and 8 and position 6, the walk keeps 3, then 5, and stops at 8, returning the view at 5.
     * It returns null if the very first view fails.
     */
    public final View findOneFullyVisibleChild(int position, int direction) {
        View found = null;
        if (direction == -1) {
            int size = this.views.size();
            int i = 0;
            while (i < size) {
                View view = (View) this.views.get(i);
                if ((this.layoutManager.w && nr4.D(view) <= position) || (!this.layoutManager.w && nr4.D(view) >= position) || !view.hasFocusable()) {
                    break;
                }
                i++;
                found = view;
            }
            return found;
        }
        // Any direction other than -1 scans from the last view backward with the position
        // comparisons reversed.
        int i = this.views.size() - 1;
        while (i >= 0) {
            View view = (View) this.views.get(i);
            if ((this.layoutManager.w && nr4.D(view) >= position) || (!this.layoutManager.w && nr4.D(view) <= position) || !view.hasFocusable()) {
                break;
            }
            i--;
            found = view;
        }
        return found;
    }

    public final int getStartLine(int defaultLine) {
        int start = this.cachedStart;
        if (start != Integer.MIN_VALUE) {
            return start;
        }
        // As with the end line, an empty span returns defaultLine and leaves the cache unset.
        if (this.views.size() == 0) {
            return defaultLine;
        }
        View view = (View) this.views.get(0);
        rq5 layoutParams = (rq5) view.getLayoutParams();
        // The view's layout params must be a non-null rq5, or the cast or the getClass call
        // throws; their values are not otherwise read.
        this.cachedStart = this.layoutManager.r.e(view);
        layoutParams.getClass();
        return this.cachedStart;
    }

    /**
     * Assumes a non-empty list. getEndLine checks the size first, and an empty list would throw
     * IndexOutOfBoundsException.
     */
    public final void updateCachedEnd() {
        ArrayList arrayList = this.views;
        View view = (View) arrayList.get(arrayList.size() - 1);
        rq5 layoutParams = (rq5) view.getLayoutParams();
        this.cachedEnd = this.layoutManager.r.b(view);
        layoutParams.getClass();
    }
}
