/*
 * Reacts only to detach from a window: it removes the owner's global layout listener from its
 * ViewTreeObserver, then unregisters itself from the view. Attach events do nothing.
 * switching_field 0 treats the owner as an OverlayLayoutHost and any other value as a
 * PopupLayoutHost, so a mismatch fails the cast.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListenerDetacher implements View.OnAttachStateChangeListener {

	public final LayoutListenerOwner owner;
	public final int switching_field;

	public LayoutListenerDetacher(LayoutListenerOwner owner, int i) {
		this.switching_field = i;
		this.owner = owner;
	}

	private final void handleAttached(View view) {
	}

	private final void handleDetached(View view) {
	}

	@Override
	public final void onViewAttachedToWindow(View view) {
		int i = this.switching_field;
	}

	@Override
	public final void onViewDetachedFromWindow(View view) {
		final LayoutListenerOwner owner;
		int i = this.switching_field;
		owner = this.owner;
		switch (i) {
			/* switching_field != 0 => PopupLayoutHost, switching_field == 0 => OverlayLayoutHost */
			default: {
				final PopupLayoutHost what = (PopupLayoutHost)owner;
				ViewTreeObserver that = what.treeObserver;
				if (that != null) {
					// A dead observer cannot take removals, so the view's current observer is
					// stored on the owner and used instead.
					if (!that.isAlive()) {
						what.treeObserver = view.getViewTreeObserver();
					}
					what.treeObserver.removeGlobalOnLayoutListener(what.layoutListener);
				}
				// Unregistering ensures this cleanup runs only once per registration.
				view.removeOnAttachStateChangeListener(this);
			}
			break;
			case 0: {
				final OverlayLayoutHost what = (OverlayLayoutHost)owner;
				ViewTreeObserver that = what.treeObserver;
				if (that != null) {
					if (!that.isAlive()) {
						what.treeObserver = view.getViewTreeObserver();
					}
					what.treeObserver.removeGlobalOnLayoutListener(what.layoutListener);
				}
				view.removeOnAttachStateChangeListener(this);
			}
		}
	}
}
