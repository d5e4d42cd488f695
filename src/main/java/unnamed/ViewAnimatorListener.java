/*
 * Cleans up after one view property animation for DefaultAnimationManager, with behaviour fixed by
 * which constructor ran. In mode 0, the end of the animation forces alpha back to 1 and drops the
 * holder from fadeOutAnimations. In mode 1, the end drops the holder from fadeInAnimations, and
 * alpha is reset only on cancel. Both end paths detach the listener, report the holder finished
 * and then call dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final DefaultAnimationManager owner;
    public final AnimatedViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator animator;

    /**
     * Set to 0 or 1 by the constructors, which differ only in whether the animator or the view
     * comes third, so the caller's argument order alone picks the behaviour.
     */
    public final int mode;

    /**
     * Listener that restores the view's alpha once the animation has ended.
     */
    public ViewAnimatorListener(
            DefaultAnimationManager owner,
            AnimatedViewHolder holder,
            ViewPropertyAnimator animator,
            View view) {
        this.mode = 0;
        this.owner = owner;
        this.holder = holder;
        this.animator = animator;
        this.view = view;
    }

    /**
     * Listener that restores the view's alpha if the animation is cancelled.
     */
    public ViewAnimatorListener(
            DefaultAnimationManager owner,
            AnimatedViewHolder holder,
            View view,
            ViewPropertyAnimator animator) {
        this.mode = 1;
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0: {
                owner.getClass();

                break;
            }
            default: {
                owner.getClass();

                break;
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0: {
                // Detached first so that a later animation on the same ViewPropertyAnimator, which
                // a view reuses, does not call back into this listener.
                this.animator.setListener((Animator.AnimatorListener)null);
                view.setAlpha(1.0F);
                owner.dispatchAnimationFinished(holder);
                owner.fadeOutAnimations.remove(holder);
                // Called last, after the holder has been reported finished and removed from its
                // list.
                owner.dispatchFinishedWhenDone();

                break;
            }
            default: {
                this.animator.setListener((Animator.AnimatorListener)null);
                owner.dispatchAnimationFinished(holder);
                owner.fadeInAnimations.remove(holder);
                owner.dispatchFinishedWhenDone();

                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 1: {
                // Android animators report end after cancel, so the mode 1 end branch still runs
                // its cleanup after this reset.
                view.setAlpha(1.0F);

                break;
            }
            default: {
                super.onAnimationCancel(animator);

                break;
            }
        }
    }
}
