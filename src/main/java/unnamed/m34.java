/*
 * Keeps its ViewTreeObserver current across attach changes and removes both of its listener
 * registrations when the pre-draw fires or when the view detaches. The constructor registers
 * nothing, so the caller must add it as a pre-draw listener on the observer and as an attach-state
 * listener on the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

// Runs the action once before the next draw, then unregisters itself.
public final class m34 implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable action;
    /**
     * Refreshed on attach because a view can get a new observer; a dead observer cannot be used
     * for removal, so the view's current one is used instead.
     */
    public ViewTreeObserver observer;
    public final View view;

    public m34(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.view.removeOnAttachStateChangeListener(this);
        this.action.run();
        // Returning true lets the pending draw go ahead.
        return true;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        this.observer = view.getViewTreeObserver();
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Detaching cancels the action: both listeners are removed without running it.
        this.view.removeOnAttachStateChangeListener(this);
    }
}
