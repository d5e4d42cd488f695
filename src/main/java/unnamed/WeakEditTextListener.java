/*
 * Calls EditTextRefresher.refresh with the EditText and 1 when initialization completes, holding
 * the EditText only weakly so this listener does not keep it reachable.
 */
package unnamed;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class WeakEditTextListener extends InitializationCallback {
    public final WeakReference editTextRef;

    public WeakEditTextListener(EditText editText) {
        this.editTextRef = new WeakReference(editText);
    }

    @Override // unnamed.InitializationCallback
    public final void onInitialized() {
        // get() returns null once the EditText has been collected, and that null is passed on as
        // is.
        EditTextRefresher.refresh((EditText) this.editTextRef.get(), 1);
    }
}
