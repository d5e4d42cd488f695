/*
 * Binds an XMPPTCPConnection to a no-argument Kotlin function that connects it. Kind 0 uses the
 * registration-flow connectTcp, 1 runs connectAndLogin from XmppManager$startConnection$1$3, and
 * any other kind uses connectTcp from XmppManager$startConnection$1$4. The callee's result is
 * returned unchanged.
 */
package biz.selvitia.app.data.xmpp;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public final class TcpConnectionTask implements Function0 {
    public final int kind;
    public final XMPPTCPConnection connection;

    public TcpConnectionTask(XMPPTCPConnection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        int kind = this.kind;
        XMPPTCPConnection connection = this.connection;
        switch (kind) {
            case 0:
                result = XmppManager$registerAccount$2$1.connectTcp(connection);
                break;
            case 1:
                result = XmppManager$startConnection$1$3.connectAndLogin(connection);
                break;
            // Kinds outside 0 and 1 all reach this connect-only variant.
            default:
                result = XmppManager$startConnection$1$4.connectTcp(connection);
                break;
        }
        return result;
    }
}
