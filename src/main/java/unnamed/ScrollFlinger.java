/*
 * Drives a RecyclerView scroll one animation frame at a time. fling and animateScroll start the
 * OverScroller from a zero origin and post this runnable. Each run turns the scroller's new
 * position into a per-frame delta, lets the RecyclerView consume it, and then either reposts
 * itself or ends the scroll. lastX and lastY carry the previous absolute scroller position between
 * frames. While run executes, postStep only records a request in shouldAbort, and the end of run
 * turns that request into a single repost.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Runs the fling and smooth-scroll animations of a RecyclerView, one step per animation frame.
 */
public final class ScrollFlinger implements Runnable {
    public final RecyclerView recyclerView;
    public int lastY;
    public int lastX;
    public Interpolator interpolator;
    // Set while run() executes a step.
    public boolean withNestedScrolling;
    public OverScroller scroller;

    public ScrollFlinger(RecyclerView parent) {
        recyclerView = parent;
        interpolator = RecyclerView.J0;
        withNestedScrolling = false;
        // OverScroller takes its interpolator at construction, which is why later methods rebuild
        // it whenever the interpolator changes.
        scroller = new OverScroller(parent.getContext(), interpolator);
    }

    // A new step was requested during run(); it is posted when run() ends.
    public boolean shouldAbort;

    @Override
    public final void run() {
        RecyclerView recyclerView = this.recyclerView;
        int[] reusablePair = recyclerView.x0;
        // When recyclerView.m is null, the runnable unposts itself and stops the scroller,
        // returning before the scroll state is reset.
        if (recyclerView.m == null) {
            recyclerView.removeCallbacks(this);
            this.scroller.abortAnimation();
            return;
        }
        this.shouldAbort = false;
        // From here until the end of run, postStep calls are deferred into shouldAbort instead of
        // posting.
        this.withNestedScrolling = true;
        recyclerView.k();
        OverScroller overScroller = this.scroller;
        if (overScroller.computeScrollOffset()) {
            int currX = overScroller.getCurrX();
            int currY = overScroller.getCurrY();
            // Scroller positions are absolute from the 0,0 start, so the delta is the change since
            // the last frame; for example, lastY 40 and currY 55 give dy 15.
            int dx = currX - this.lastX;
            int dy = currY - this.lastY;
            this.lastX = currX;
            this.lastY = currY;
            int unconsumedX = RecyclerView.j(dx, recyclerView.K, recyclerView.O, recyclerView.getWidth());
            int unconsumedY = RecyclerView.j(dy, recyclerView.L, recyclerView.P, recyclerView.getHeight());
            // preScrollPair, reusablePair and later scrollPair are all the same recyclerView.x0
            // array, so what p writes there is read back through reusablePair just below.
            int[] preScrollPair = recyclerView.x0;
            preScrollPair[0] = 0;
            preScrollPair[1] = 0;
            // Only when p returns true are the amounts it recorded in x0 taken off the remaining
            // delta.
            if (recyclerView.p(unconsumedX, preScrollPair, unconsumedY, 1, null)) {
                unconsumedX -= reusablePair[0];
                unconsumedY -= reusablePair[1];
            }
            // Mode 2 is View.OVER_SCROLL_NEVER; any other mode passes the leftover delta to i.
            if (recyclerView.getOverScrollMode() != 2) {
                recyclerView.i(unconsumedX, unconsumedY);
            }
            int consumedX = 0;
            int consumedY = 0;
            if (recyclerView.l != null) {
                reusablePair[0] = 0;
                reusablePair[1] = 0;
                // X records in x0 the amounts it applied; they become consumedX and consumedY and
                // are removed from the leftover.
                recyclerView.X(unconsumedX, unconsumedY, reusablePair);
                int scrolledX = reusablePair[0];
                consumedX = scrolledX;
                consumedY = reusablePair[1];
                unconsumedX -= scrolledX;
                unconsumedY -= consumedY;
                EdgeEffectState edgeEffectState = recyclerView.m.e;
                if (edgeEffectState != null && !edgeEffectState.pendingInitialRun && edgeEffectState.running) {
                    // The target index is kept within the item count: with 10 items a target of 12
                    // is clamped to 9, and with no items the state is stopped.
                    int itemCount = recyclerView.l0.b();
                    if (itemCount == 0) {
                        edgeEffectState.stop();
                    } else if (edgeEffectState.targetPosition >= itemCount) {
                        edgeEffectState.targetPosition = itemCount - 1;
                        edgeEffectState.onAnimation(consumedX, consumedY);
                    } else {
                        edgeEffectState.onAnimation(consumedX, consumedY);
                    }
                }
            }
            if (!recyclerView.p.isEmpty()) {
                recyclerView.invalidate();
            }
            int[] scrollPair = recyclerView.x0;
            scrollPair[0] = 0;
            scrollPair[1] = 0;
            // q writes into x0 the part it took, and subtracting that leaves remainingX and
            // remainingY.
            recyclerView.q(consumedX, null, consumedY, unconsumedX, unconsumedY, scrollPair, 1);
            int remainingX = unconsumedX - reusablePair[0];
            int remainingY = unconsumedY - reusablePair[1];
            // r runs only when this frame moved the content on at least one axis.
            if (!(consumedX == 0 && consumedY == 0)) {
                recyclerView.r(consumedX, consumedY);
            }
            if (!RecyclerView.c(recyclerView)) {
                recyclerView.invalidate();
            }
            int latestX = overScroller.getCurrX();
            int latestY = overScroller.getCurrY();
            int finalX = overScroller.getFinalX();
            int finalY = overScroller.getFinalY();
            // An axis counts as done when it reached its final position or left a remainder it
            // could not scroll; e.g. with x already final, latestY 300 against finalY 500 still
            // ends if remainingY is 20.
            boolean doneScrolling = overScroller.isFinished() || ((latestX == finalX || remainingX != 0) && (latestY == finalY || remainingY != 0));
            EdgeEffectState scrollerState = recyclerView.m.e;
            // Another frame is requested while a pending-initial state exists or the scroll is
            // unfinished; because withNestedScrolling is set, postStep only marks shouldAbort
            // here.
            if (scrollerState != null && scrollerState.pendingInitialRun || !doneScrolling) {
                postStep();
                ScrollListener scrollListener = recyclerView.j0;
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, consumedX, consumedY);
                }
            } else {
                if (recyclerView.getOverScrollMode() != 2) {
                    // The absorbed velocity takes its sign from the unscrolled remainder and its
                    // size from the scroller's current speed; remainingY -15 with speed 1200 gives
                    // velocityY -1200, so L receives onAbsorb(1200).
                    int currVelocity = (int) overScroller.getCurrVelocity();
                    int velocityX = 0;
                    if (remainingX < 0) {
                        velocityX = -currVelocity;
                    } else if (remainingX > 0) {
                        velocityX = currVelocity;
                    }
                    int velocityY = 0;
                    if (remainingY < 0) {
                        velocityY = -currVelocity;
                    } else if (remainingY > 0) {
                        velocityY = currVelocity;
                    }
                    // Each direction first calls its own method, then hands the positive speed to
                    // its paired field only if that field reports isFinished.
                    if (velocityX < 0) {
                        recyclerView.t();
                        if (recyclerView.K.isFinished()) {
                            recyclerView.K.onAbsorb(-velocityX);
                        }
                    } else if (velocityX > 0) {
                        recyclerView.u();
                        if (recyclerView.O.isFinished()) {
                            recyclerView.O.onAbsorb(velocityX);
                        }
                    }
                    if (velocityY < 0) {
                        recyclerView.v();
                        if (recyclerView.L.isFinished()) {
                            recyclerView.L.onAbsorb(-velocityY);
                        }
                    } else if (velocityY > 0) {
                        recyclerView.s();
                        if (recyclerView.P.isFinished()) {
                            recyclerView.P.onAbsorb(velocityY);
                        }
                    }
                    if (velocityX != 0 || velocityY != 0) {
                        Field field = ViewReflection.cachedField;
                        recyclerView.postInvalidateOnAnimation();
                    }
                }
                // When the static flag H0 is set, the k0 state's positions are reset to -1 and its
                // count to 0 once the scroll settles.
                if (RecyclerView.H0) {
                    PrefetchState prefetchState = recyclerView.k0;
                    int[] prefetchPositions = prefetchState.positions;
                    if (prefetchPositions != null) {
                        Arrays.fill(prefetchPositions, -1);
                    }
                    prefetchState.count = 0;
                }
            }
        }
        // This runs even when the scroller had no new offset, so a pending-initial state still
        // gets a zero-delta call.
        EdgeEffectState finalState = recyclerView.m.e;
        if (finalState != null && finalState.pendingInitialRun) {
            finalState.onAnimation(0, 0);
        }
        this.withNestedScrolling = false;
        // A step requested during this run is posted now, after any earlier post is removed, and
        // the scroll state is left unchanged.
        if (this.shouldAbort) {
            recyclerView.removeCallbacks(this);
            Field field = ViewReflection.cachedField;
            recyclerView.postOnAnimation(this);
            return;
        }
        // Reached only when no further frame was requested, so the scroll ends here.
        recyclerView.setScrollState(0);
        recyclerView.c0(1);
    }

    public final void fling(int velocityX, int velocityY) {
        recyclerView.setScrollState(2);
        lastY = 0;
        lastX = 0;
        if (interpolator != RecyclerView.J0) {
            interpolator = RecyclerView.J0;
            scroller = new OverScroller(recyclerView.getContext(), RecyclerView.J0);
        }
        // The fling restarts from origin 0,0 with unbounded limits, so the scroller itself never
        // stops at a boundary; edges are left to the per-frame consumption in run.
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postStep();
    }

    public final void postStep() {
        // Inside run the request is only flagged, and it is posted once run finishes.
        if (withNestedScrolling) {
            shouldAbort = true;
            return;
        }
        // removeCallbacks drops any earlier queued post of this runnable, so at most one frame is
        // pending.
        recyclerView.removeCallbacks(this);
        Field field = ViewReflection.cachedField;
        recyclerView.postOnAnimation(this);
    }

    public final void animateScroll(int dx, int dy, int duration, Interpolator interpolator) {
        if (duration == Integer.MIN_VALUE) {
            // No duration given: scale it with the distance along the dominant axis.
            int absDx = Math.abs(dx);
            int absDy = Math.abs(dy);
            // Ties go to the vertical axis, because horizontal needs absDx strictly greater than
            // absDy.
            boolean horizontal = absDx > absDy;
            float relativeDistance = (float) (horizontal ? absDx : absDy) / (horizontal ? recyclerView.getWidth() : recyclerView.getHeight());
            // The result is 300 ms plus 300 ms per view length, capped at 2000 ms. For example, dy
            // 540 in a 1080-pixel-high view gives (0.5 + 1) * 300 = 450 ms. The cap applies beyond
            // about 5.67 view lengths, and a nonzero distance over a zero-sized view gives float
            // infinity, which the cap turns into 2000.
            duration = Math.min((int) ((relativeDistance + 1.0f) * 300.0f), 2000);
        }
        if (interpolator == null) {
            interpolator = RecyclerView.J0;
        }
        // The scroller is rebuilt only when a different interpolator object is given; a null
        // interpolator has already become J0, as in fling.
        if (this.interpolator != interpolator) {
            this.interpolator = interpolator;
            scroller = new OverScroller(recyclerView.getContext(), interpolator);
        }
        // lastX and lastY return to 0 because startScroll below starts from 0,0, so the first
        // delta in run equals the distance moved.
        lastY = 0;
        lastX = 0;
        recyclerView.setScrollState(2);
        scroller.startScroll(0, 0, dx, dy, duration);
        if (Build.VERSION.SDK_INT < 23) {
            // Older platforms: refresh the current offset right after starting.
            scroller.computeScrollOffset();
        }
        postStep();
    }
}
