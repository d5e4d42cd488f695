/*
 * Animator listener for a ScrollbarController that, when a run ends without being canceled, sets
 * the controller's state from the final value of its showHideAnimator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final ScrollbarController owner;
    /**
     * Set by onAnimationCancel so that the onAnimationEnd following a cancel is skipped, then
     * cleared there so the next run is handled normally.
     */
    public boolean canceled;

    public AnimatorEndListener(ScrollbarController owner)
    {
        this.canceled = false;
        this.owner = owner;
        return;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        this.canceled = true;
        return;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        if (this.canceled) {
            this.canceled = false;
        } else {
            ScrollbarController controller = this.owner;
            // A nonzero final value leaves the controller in state 2 and redraws the target view,
            // while exactly 0 sets state 0 and passes 0 to setScrollState.
            if (((Float) controller.showHideAnimator.getAnimatedValue()).floatValue() != 0) {
                controller.animationState = 2;
                controller.targetView.invalidate();
            } else {
                controller.animationState = 0;
                controller.setScrollState(0);
            }
        }
        return;
    }
}
