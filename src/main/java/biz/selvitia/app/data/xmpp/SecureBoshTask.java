/*
 * Binds a SecureBoshConnection to a no-argument Kotlin function that connects it. Kind 0 uses the
 * registration-flow connect and any other kind uses the startConnection connect.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function0;

public final class SecureBoshTask implements Function0 {
    public final int kind;
    public final SecureBoshConnection connection;

    public SecureBoshTask(SecureBoshConnection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        int kind = this.kind;
        SecureBoshConnection connection = this.connection;
        switch (kind) {
            case 0:
                result = XmppManager$registerAccount$2$3.connectBosh(connection);
                break;
            // Any kind other than 0 runs the startConnection variant.
            default:
                result = XmppManager$startConnection$1$4.connectBosh(connection);
                break;
        }
        return result;
    }
}
