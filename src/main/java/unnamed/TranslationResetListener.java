/*
 * Listener for one item view's move animation. Cancel clears the translation on each axis that
 * moved. End detaches the listener, reports the move finished, removes the holder from the
 * animator's running moves, then lets the animator check whether all its work is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class TranslationResetListener extends AnimatorListenerAdapter {
    public final ItemChangeAnimator itemAnimator;
    public final ItemViewHolderBase holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animation;

    public TranslationResetListener(ItemChangeAnimator itemAnimator, ItemViewHolderBase viewHolder, int deltaX, View view, int deltaY, ViewPropertyAnimator viewPropertyAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = viewHolder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animation = viewPropertyAnimator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Only axes with a nonzero delta were translated, so the others are left as they are.
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Detaching stops a later reuse of the same view animator from calling back into this
        // finished move.
        this.animation.setListener(null);
        this.itemAnimator.onMoveFinished(this.holder);
        // Removal comes before finishIfDone, so the completion check no longer counts this move as
        // running.
        this.itemAnimator.moveAnimations.remove(this.holder);
        this.itemAnimator.finishIfDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // getClass() here only fails fast if the animator is null.
        this.itemAnimator.getClass();
    }
}
