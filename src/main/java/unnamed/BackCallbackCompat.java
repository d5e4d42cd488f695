/*
 * Wraps a back action as a platform back callback, and registers or unregisters such a callback
 * with the dispatcher found from a view. Register and unregister both do nothing when the object
 * is not an OnBackInvokedCallback or the view yields no dispatcher.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;

public abstract class BackCallbackCompat {
    @JvmStatic
    public static final OnBackInvokedCallback createBackCallback(Function0<Unit> onBack) {
        return new BackCallbackWrapper(onBack, 0);
    }

    @JvmStatic
    public static final void registerBackCallback(View view, Object callback) {
        if (callback instanceof OnBackInvokedCallback) {
            OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
            if (dispatcher != null) {
                // 1000000 is the dispatcher's overlay priority, so this callback runs ahead of
                // default-priority ones.
                dispatcher.registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) callback);
            }
        }
    }

    @JvmStatic
    public static final void unregisterBackCallback(View view, Object callback) {
        if (callback instanceof OnBackInvokedCallback) {
            OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
            if (dispatcher != null) {
                dispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
            }
        }
    }
}
