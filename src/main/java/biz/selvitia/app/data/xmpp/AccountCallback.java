/*
 * Adapts an XmppManager to a one-argument Kotlin function whose action is fixed by a kind code set
 * at construction. Kind 0 passes an Integer argument to
 * XmppManager$refreshAccountHistory$1.onRestoredPage. Any other kind passes an Exception argument
 * to XmppManager$registerAccount$2.isRecoverableFailure.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function1;

public final class AccountCallback implements Function1 {
    public final int kind;
    public final XmppManager manager;

    public AccountCallback(XmppManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        Object result;
        int kind = this.kind;
        XmppManager manager = this.manager;
        switch (kind) {
            case 0:
                result = XmppManager$refreshAccountHistory$1.onRestoredPage(manager, (Integer) value);
                break;
            // Every kind except 0 lands here, so the argument must be an Exception or the cast
            // throws ClassCastException.
            default:
                result = XmppManager$registerAccount$2.isRecoverableFailure(manager, (Exception) value);
                break;
        }
        return result;
    }
}
