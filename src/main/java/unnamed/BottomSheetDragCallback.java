/*
 * Drag callback for a Material BottomSheetBehavior. It keeps the view from moving sideways, clamps
 * vertical movement to bounds read from the behavior, and forwards position and drag-state changes
 * to it. On release it picks a target top and a state code and hands both to the behavior's C
 * method. Every decision reads the shared behavior's fields, so the callback keeps no state of its
 * own.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

public final class BottomSheetDragCallback extends StringResolver {
   public final BottomSheetBehavior behavior;

   public BottomSheetDragCallback(BottomSheetBehavior behavior) {
      this.behavior = behavior;
   }

   @Override
   public final int clampViewPositionHorizontal(int left, View child) {
      // Returning the current left cancels any horizontal movement.
      return child.getLeft();
   }

   @Override
   public final int clampViewPositionVertical(int top, View child) {
      // The lower bound is w(); the upper bound is M when C is true and A otherwise. Example:
      // w()=100, A=800, top=900 gives 800.
      int minTop = this.behavior.w();
      int maxTop;
      if (this.behavior.C) {
         maxTop = this.behavior.M;
      } else {
         maxTop = this.behavior.A;
      }

      if (top < minTop) {
         top = minTop;
      } else if (top > maxTop) {
         top = maxTop;
      }

      return top;
   }

   @Override
   public final int getViewVerticalDragRange() {
      int range;
      // Uses the same upper bound that clampViewPositionVertical chooses.
      if (this.behavior.C) {
         range = this.behavior.M;
      } else {
         range = this.behavior.A;
      }

      return range;
   }

   @Override
   public final void onViewDragStateChanged(int state) {
      // When the drag state becomes 1 and E is set, the behavior is told z(1).
      if (state == 1 && this.behavior.E) {
         this.behavior.z(1);
      }

   }

   @Override
   public final void onViewPositionChanged(View child, int left, int top) {
      this.behavior.u(top);
   }

   @Override
   public final void onViewReleased(View child, float xvel, float yvel) {
      int targetState;
      int targetTop;
      // For an upward fling (negative yvel): if b is set, target x with state 3. Otherwise target
      // y with state 6 if the view is below y, else w() with state 3.
      if (yvel < 0.0F) {
         if (this.behavior.b) {
            targetTop = this.behavior.x;
            targetState = 3;
         } else {
            int currentTop = child.getTop();
            if (currentTop > this.behavior.y) {
               targetTop = this.behavior.y;
               targetState = 6;
            } else {
               targetTop = this.behavior.w();
               targetState = 3;
            }
         }
      } else if (this.behavior.C && this.behavior.B(child, yvel)) {
         // Reached only when C is true and B(child, yvel) agrees. A mostly vertical downward fling
         // faster than 500 goes straight to M with state 5. Otherwise the view goes to M if it is
         // below the midpoint of M and w() (for example, w()=100 and M=1000 give 550), else to the
         // nearest remaining position.
         if (!(Math.abs(xvel) < Math.abs(yvel)) || !(yvel > 500.0F)) {
            int currentTop = child.getTop();
            if (currentTop > (this.behavior.M + this.behavior.w()) / 2) {
               targetTop = this.behavior.M;
               targetState = 5;
            } else if (this.behavior.b) {
               targetTop = this.behavior.x;
               targetState = 3;
            } else if (Math.abs(child.getTop() - this.behavior.w()) < Math.abs(child.getTop() - this.behavior.y)) {
               targetTop = this.behavior.w();
               targetState = 3;
            } else {
               targetTop = this.behavior.y;
               targetState = 6;
            }
         } else {
            targetTop = this.behavior.M;
            targetState = 5;
         }
      } else if (yvel != 0.0F && !(Math.abs(xvel) > Math.abs(yvel))) {
         // For a downward fling that is not mostly horizontal: if b is set, go to A with state 4;
         // otherwise go to whichever of y and A is nearer.
         if (this.behavior.b) {
            targetTop = this.behavior.A;
            targetState = 4;
         } else {
            int currentTop = child.getTop();
            if (Math.abs(currentTop - this.behavior.y) < Math.abs(currentTop - this.behavior.A)) {
               targetTop = this.behavior.y;
               targetState = 6;
            } else {
               targetTop = this.behavior.A;
               targetState = 4;
            }
         }
      } else {
         // With no usable fling, the target is chosen by position alone. If b is set, the nearer
         // of x and A wins.
         int currentTop = child.getTop();
         if (this.behavior.b) {
            if (Math.abs(currentTop - this.behavior.x) < Math.abs(currentTop - this.behavior.A)) {
               targetTop = this.behavior.x;
               targetState = 3;
            } else {
               targetTop = this.behavior.A;
               targetState = 4;
            }
         } else {
            if (currentTop < this.behavior.y) {
               // Above y, the top value itself is compared with its distance to A. Example:
               // top=200 and A=800 give 200 < 600, which picks w() with state 3.
               if (currentTop < Math.abs(currentTop - this.behavior.A)) {
                  targetTop = this.behavior.w();
                  targetState = 3;
               } else {
                  targetTop = this.behavior.y;
                  targetState = 6;
               }
            } else if (Math.abs(currentTop - this.behavior.y) < Math.abs(currentTop - this.behavior.A)) {
               targetTop = this.behavior.y;
               targetState = 6;
            } else {
               targetTop = this.behavior.A;
               targetState = 4;
            }
         }
      }

      // Every branch sets both targets, so the behavior always gets a state and a top.
      this.behavior.C(child, targetState, targetTop, true);
   }

   @Override
   public final boolean tryCaptureView(int pointerId, View child) {
      int state = this.behavior.F;
      // No capture while the state is 1 or T is set.
      if (state != 1 && !this.behavior.T) {
         // The nested child in O is checked only in state 3 and only for the pointer id stored in
         // R.
         if (state == 3 && this.behavior.R == pointerId) {
            Reference scrollingChildRef = this.behavior.O;
            View scrollingChild;
            if (scrollingChildRef != null) {
               scrollingChild = (View) scrollingChildRef.get();
            } else {
               scrollingChild = null;
            }

            // A nested child that can still scroll up keeps the gesture.
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
               return false;
            }
         }

         Reference viewRef = this.behavior.N;
         // Capture succeeds only for the view held in N.
         if (viewRef != null && viewRef.get() == child) {
            return true;
         }
      }

      return false;
   }
}
