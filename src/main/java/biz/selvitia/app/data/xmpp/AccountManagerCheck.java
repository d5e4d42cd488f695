/*
 * Adapts a Smack AccountManager to a no-argument Kotlin function that returns a Boolean. The kind
 * code, fixed at construction, picks which of two XmppManager$registerAccount$2$1 checks to run:
 * kind 0 runs isAccountCreationSupportedCheck and any other kind runs isAccountCreationSupported.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smackx.iqregister.AccountManager;

public final class AccountManagerCheck implements Function0 {
    public final int kind;
    public final AccountManager accountManager;

    public AccountManagerCheck(AccountManager accountManager, int kind) {
        this.kind = kind;
        this.accountManager = accountManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean supported;
        int kind = this.kind;
        AccountManager accountManager = this.accountManager;
        switch (kind) {
            case 0:
                supported = XmppManager$registerAccount$2$1.isAccountCreationSupportedCheck(accountManager);
                break;
            // Any value other than 0 takes this branch, including negative kinds.
            default:
                supported = XmppManager$registerAccount$2$1.isAccountCreationSupported(accountManager);
                break;
        }
        // The primitive result is boxed here because Function0.invoke must return an Object.
        return Boolean.valueOf(supported);
    }
}
