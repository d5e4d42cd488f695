package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Scrollbar drawn as a RecyclerView item decoration, with fade-in and fade-out handled by
 * showHideAnimator. The constructor attaches it to the given view.
 */
public final class FastScroller {
  /** The RecyclerView that this scroller is attached to. */
  public RecyclerView recyclerView;

  public static final int[] PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};

  public static final int[] EMPTY_STATE_SET = new int[] {};

  /** The thumb drawable for the vertical scrollbar. */
  public final StateListDrawable verticalThumbDrawable;

  /** The track drawable for the vertical scrollbar. */
  public final Drawable verticalTrackDrawable;

  /** The thumb drawable for the horizontal scrollbar. */
  public final StateListDrawable horizontalThumbDrawable;

  /** The track drawable for the horizontal scrollbar. */
  public final Drawable horizontalTrackDrawable;

  /** The width for the vertical scrollbar thumb. */
  public final int verticalThumbWidth;

  /** The width for the vertical scrollbar track. */
  public final int verticalTrackWidth;

  /** The height for the horizontal scrollbar thumb. */
  public final int horizontalThumbHeight;

  /** The height for the horizontal scrollbar track. */
  public final int horizontalTrackHeight;

  /** The current width of the RecyclerView. */
  public int recyclerViewWidth = 0;

  /** The current height of the RecyclerView. */
  public int recyclerViewHeight = 0;

  public boolean isVerticallyDragging = false;

  public boolean isHorizontallyDragging = false;

  /** The current state of the scrollbar. */
  public int scrollState = 0;

  public int fadeState = 0;

  /** The vertical position of the vertical thumb's center. */
  public int verticalThumbOffset;

  public final int[] verticalRange = new int[2];

  /** The horizontal position of the horizontal thumb's center. */
  public int horizontalThumbOffset;

  public final int[] horizontalRange = new int[2];

  /** The height for the vertical scrollbar thumb. */
  public int verticalThumbHeight;

  /** The width for the horizontal scrollbar thumb. */
  public int horizontalThumbWidth;

  public float verticalDragPosition;

  public float horizontalDragPosition;

  /** The property animator for fading in/out the thumb and track. */
  public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0, 1);

  /** The current state of the show/hide animation. */
  public int animationState = 0;

  public final int scrollbarMargin;

  public final int scrollbarOffset;

  /**
   * One shared instance, so removeCallbacks can cancel an earlier posted hide.
   */
  public final TaskRunnable hideRunnable = new TaskRunnable(this, 6);

  public FastScroller(final RecyclerView recyclerView,
               StateListDrawable verticalThumbDrawable,
               Drawable verticalTrackDrawable,
               StateListDrawable horizontalThumbDrawable,
               Drawable horizontalTrackDrawable,
               int scrollTrackWidth,
               int scrollbarMargin,
               int scrollbarOffset) {
    final ScrollListener2 scrollListener = new ScrollListener2(this);
    this.verticalThumbDrawable = verticalThumbDrawable;
    this.verticalTrackDrawable = verticalTrackDrawable;
    this.horizontalThumbDrawable = horizontalThumbDrawable;
    this.horizontalTrackDrawable = horizontalTrackDrawable;
    // Each thumb and track size is at least scrollTrackWidth, even when the drawable is smaller.
    this.verticalThumbWidth = Math.max(scrollTrackWidth, verticalThumbDrawable.getIntrinsicWidth());
    this.verticalTrackWidth = Math.max(scrollTrackWidth, verticalTrackDrawable.getIntrinsicWidth());
    this.horizontalThumbHeight =
        Math.max(scrollTrackWidth, horizontalThumbDrawable.getIntrinsicWidth());
    this.horizontalTrackHeight =
        Math.max(scrollTrackWidth, horizontalTrackDrawable.getIntrinsicWidth());
    this.scrollbarMargin = scrollbarMargin;
    this.scrollbarOffset = scrollbarOffset;

    // Make the vertical thumb and track fully opaque.
    this.verticalThumbDrawable.setAlpha(255);
    this.verticalTrackDrawable.setAlpha(255);

    // Configure the animator for opacity.
    showHideAnimator.addListener(new AnimatorEndListener(this));
    showHideAnimator.addUpdateListener(new FadeUpdateListener(this, 2));

    RecyclerView oldRecyclerView = this.recyclerView;
    if (oldRecyclerView == recyclerView) {
      return; // nothing to do
    }

    // Detach from the old RecyclerView.
    if (oldRecyclerView != null) {
      ArrayList itemDecorations = oldRecyclerView.p;
      RecyclerLayoutManager layoutManager = oldRecyclerView.m;
      if (layoutManager != null) {
        layoutManager.assertNotInLayoutOrScroll("Cannot remove item decoration during a scroll  or layout");
      }
      itemDecorations.remove(this);
      if (itemDecorations.isEmpty()) {
        oldRecyclerView.setWillNotDraw(oldRecyclerView.getOverScrollMode() == 2);
      }
      oldRecyclerView.L();
      oldRecyclerView.requestLayout();
      RecyclerView currentRecyclerView = this.recyclerView;
      currentRecyclerView.q.remove(this);
      if (currentRecyclerView.t == this) {
        currentRecyclerView.t = null;
      }

      // Remove the scroll listener
      ArrayList scrollListeners = this.recyclerView.n0;
      if (scrollListeners != null) {
        scrollListeners.remove(scrollListener);
      }
      this.recyclerView.removeCallbacks(hideRunnable);
    }

    // Attach to the new RecyclerView.
    this.recyclerView = recyclerView;
    ArrayList itemDecorations = recyclerView.p;
    RecyclerLayoutManager layoutManager = recyclerView.m;
    if (layoutManager != null) {
      // Throws if called while the RecyclerView is in layout or scroll.
      layoutManager.assertNotInLayoutOrScroll("Cannot add item decoration during a scroll  or layout");
    }
    // Drawing is turned on only for the first decoration, so the check must run before the add.
    if (itemDecorations.isEmpty()) {
      recyclerView.setWillNotDraw(false);
    }
    itemDecorations.add(this);
    recyclerView.L();
    recyclerView.requestLayout();
    this.recyclerView.q.add(this);

    // The listener list is created lazily, so it can be null here.
    if (this.recyclerView.n0 == null) {
      this.recyclerView.n0 = new ArrayList<>();
    }
    this.recyclerView.n0.add(scrollListener);
  }

  /**
   * Calculates how far to scroll for a drag of the scrollbar thumb.
   *
   * @param min The previous drag position.
   * @param max The current drag position.
   * @param value The range within which the thumb can move.
   * @param thumbL The total scroll range.
   * @param valueOffset The current scroll offset.
   * @param scrollPx The visible length.
   * @return The scroll distance, or 0 if the new offset would leave the scrollable range.
   */
  public static int computeScrollDelta(
      float min, float max, int[] value, int thumbL, int valueOffset, int scrollPx) {
    // Worked example: range {0,100}, thumbL 1000, scrollPx 200 gives maxOffset 800. A drag from 10
    // to 30 gives 20/100*800 = 160. At offset 300 that lands at 460, so 160 is returned. A zero
    // range returns 0 and is never divided by.
    int lRange = (int) (value[1] - value[0]);
    if (lRange != 0) {
      int maxOffset = thumbL - scrollPx;
      int scrollDistance = (int) ((max - min) / lRange * maxOffset);
      int tempScrollPosition = valueOffset + scrollDistance;
      // The upper bound is strict, so a move landing exactly on maxOffset returns 0.
      if (tempScrollPosition < maxOffset && tempScrollPosition >= 0) {
        return scrollDistance;
      }
    }
    return 0;
  }

  public final boolean isPointOnHorizontalThumb(float x, float y) {
    // Hit area is the bottom strip of thumb height, within half the thumb width of its center. The
    // halves use integer division.
    return y >= recyclerViewHeight - horizontalThumbHeight
            && x >= horizontalThumbOffset - (horizontalThumbWidth / 2)
            && x <= horizontalThumbOffset + (horizontalThumbWidth / 2);
  }

  public final boolean isPointOnVerticalThumb(float x, float y) {
    Field cachedField = FieldCache.cachedField;
    // Layout direction 1 is RTL, so the vertical thumb is tested against the left edge instead of
    // the right.
    boolean isLayoutRTL = recyclerView.getLayoutDirection() == 1;
    return (isLayoutRTL ? x <= verticalThumbWidth : x >= recyclerViewWidth - verticalThumbWidth)
        && y >= verticalThumbOffset - verticalThumbHeight / 2
        && y <= verticalThumbOffset + verticalThumbHeight / 2;
  }

  public void onDrawOver(RecyclerView recyclerView) {
  }

  /** Called when a scroll state change has transpired. */
  public final void setScrollState(int state) {
    final View recyclerView = this.recyclerView;
    final TaskRunnable hideRunnable = this.hideRunnable;
    final Drawable verticalThumbDrawable = this.verticalThumbDrawable;
    // Entering state 2 marks the thumb pressed and cancels any pending hide.
    if (state == 2 && scrollState != 2) {
      verticalThumbDrawable.setState(PRESSED_STATE_SET);
      recyclerView.removeCallbacks(hideRunnable);
    }
    // State 0 only redraws; it does not start the fade-in.
    if (state == 0) {
      recyclerView.invalidate();
    } else {
      showScrollbar();
    }
    // Leaving state 2 clears the pressed look and hides after 1200 ms. State 1 instead pushes the
    // hide out to 1500 ms.
    if (scrollState == 2 && state != 2) {
      verticalThumbDrawable.setState(EMPTY_STATE_SET);
      recyclerView.removeCallbacks(hideRunnable);
      recyclerView.postDelayed(hideRunnable, 1200L); // 1200 milliseconds
    } else if (state == 1) {
      recyclerView.removeCallbacks(hideRunnable);
      recyclerView.postDelayed(hideRunnable, 1500); // 1500 milliseconds
    }
    // Stored last, because the checks above compare against the previous state.
    scrollState = state;
  }

  /** Shows the scrollbar. */
  public final void showScrollbar() {
    // A fade-in starts only from state 0 or 3; state 3 is cancelled first. Any other state returns
    // unchanged.
    if (animationState != 0) {
      if (animationState != 3) {
        return;
      }
      this.showHideAnimator.cancel();
    }
    this.animationState = 1;
    // Starts from the current animated value, so reversing a fade-out does not jump in opacity.
    this.showHideAnimator.setFloatValues(new float[]{(Float) this.showHideAnimator.getAnimatedValue(), 1});
    this.showHideAnimator.setDuration(500);
    this.showHideAnimator.setStartDelay(0);
    this.showHideAnimator.start();
  }

}
