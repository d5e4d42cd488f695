/*
 * Wraps one of two XmppManager connection checks as a no-argument function, returning its result
 * boxed as a Boolean. The kind value chooses which check runs.
 */
package unnamed;

import biz.selvitia.app.data.xmpp.XmppManager;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ConnectionCheckAction implements Function0 {
    public final int kind;
    public final XmppManager manager;
    public final AbstractXMPPConnection connection;
    public final String accountName;

    public ConnectionCheckAction(XmppManager manager, AbstractXMPPConnection connection, String accountName, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.connection = connection;
        this.accountName = accountName;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls checkConnection. Any other value, not just 1, falls through to
        // verifyConnection.
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(XmppManager.checkConnection(this.manager, this.connection, this.accountName));
            default:
                return Boolean.valueOf(XmppManager.verifyConnection(this.manager, this.connection, this.accountName));
        }
    }
}
