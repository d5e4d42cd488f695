/*
 * Binds a Smack connection to a no-argument Kotlin function so that one of four connection steps
 * can be run later. Kind 0 reads the last stanza received time, 1 pings the server, 2 disconnects,
 * and any other kind logs in. The callee's result is returned unchanged as an Object.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ConnectionAction implements Function0 {
    public final int kind;
    public final AbstractXMPPConnection connection;

    public ConnectionAction(AbstractXMPPConnection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        int kind = this.kind;
        AbstractXMPPConnection connection = this.connection;
        switch (kind) {
            case 0:
                result = XmppManager$checkConnectionHealth$1.lastStanzaReceivedTime(connection);
                break;
            case 1:
                result = XmppManager$checkConnectionHealth$1$stale$3.pingServer(connection);
                break;
            case 2:
                result = XmppManager$disconnect$1$2.disconnect(connection);
                break;
            // Every kind outside 0 to 2 falls through to login, so an unexpected code runs a login
            // rather than failing.
            default:
                result = XmppManager$startConnection$1$4.loginConnection(connection);
                break;
        }
        return result;
    }
}
