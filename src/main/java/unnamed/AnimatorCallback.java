/*
 * Animator listener whose kind chooses what gets reset when an animation stops: 0 treats target as
 * an ActionBarOverlayLayout, 1 as a CheckAnimationHost, and any other value as a
 * HideBottomViewOnScrollBehavior. The target must be the type its kind expects, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

public final class AnimatorCallback extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;

    public AnimatorCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public void onAnimationCancel(Animator animator) {
        switch(this.kind) {
            case 0: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout)this.target;
                layout.w = null;
                layout.j = false;
                break;
            }
            default: {
                // Kinds other than 0 get the adapter's default cancel handling, which does
                // nothing, so their work happens only in onAnimationEnd.
                super.onAnimationCancel(animator);
            }
        }
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        HideBottomViewOnScrollBehavior behavior;
        switch(this.kind) {
            case 0: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout)this.target;
                layout.w = null;
                layout.j = false;
                return;
            }
            // Android also delivers onAnimationEnd after onAnimationCancel, so even a cancelled
            // animation applies the stored checked state and then starts pendingAnimator.
            case 1: {
                CheckAnimationHost host = (CheckAnimationHost)this.target;
                host.checkView.setChecked(host.checked);
                host.pendingAnimator.start();
                return;
            }
            default: {
                behavior = (HideBottomViewOnScrollBehavior)this.target;
                behavior.c = null;
            }
        }

    }
}
