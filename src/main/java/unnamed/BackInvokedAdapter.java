/*
 * Forwards a platform back-invoked event to a stored target, choosing how to call it by kind.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

public final class BackInvokedAdapter implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public BackInvokedAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        // Kind 0 expects a Function0, 1 a BackInvokeAction, and any other value a Runnable; a
        // mismatched target fails its cast only here.
        switch (kind) {
            case 0: ((Function0) target).invoke(); break;
            case 1: ((BackInvokeAction) target).invoke(); break;
            default: ((Runnable) target).run(); break;
        }
    }
}
