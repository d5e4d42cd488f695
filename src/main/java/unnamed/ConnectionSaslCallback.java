/*
 * Lets one small object serve either as a listener for a SASL success nonza or as a supplier whose
 * result comes from one of seven static XMPPTCPConnection methods. The fixed kind chooses the
 * supplier method. Both roles act on the connection given at construction.
 */
package unnamed;

import org.jivesoftware.smack.NonzaCallback;
import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.sasl.packet.SaslNonza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.Supplier;

public final class ConnectionSaslCallback implements NonzaCallback.NonzaListener, Supplier {
    public final int kind;
    public final XMPPTCPConnection connection;

    public ConnectionSaslCallback(XMPPTCPConnection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public void accept(Nonza stanza) {
        // The kind plays no part here, and any nonza that is not a SaslNonza.Success makes the
        // cast throw.
        XMPPTCPConnection.p(this.connection, (SaslNonza.Success) stanza);
    }

    @Override
    public Object get() {
        XMPPTCPConnection connection = this.connection;
        switch (kind) {
            case 1:
                return XMPPTCPConnection.q(connection);
            case 2:
                return XMPPTCPConnection.n(connection);
            case 3:
                return XMPPTCPConnection.l(connection);
            case 4:
                return XMPPTCPConnection.o(connection);
            case 5:
                return XMPPTCPConnection.m(connection);
            case 6:
                return XMPPTCPConnection.r(connection);
            // Kind 0 and every value outside 1–6 use k.
            default:
                return XMPPTCPConnection.k(connection);
        }
    }
}
