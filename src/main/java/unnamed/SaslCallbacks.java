/*
 * Adapts one connection to Smack's nonza listener and supplier interfaces, using kind to choose
 * which AbstractXMPPConnection static method receives the call.
 */
package unnamed;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.NonzaCallback;
import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.sasl.packet.SaslNonza;
import org.jivesoftware.smack.util.Supplier;

/** Forwards SASL nonzas and supplier requests to the connection; {@code kind} picks the target. */
public final class SaslCallbacks implements NonzaCallback.NonzaListener, Supplier {
    /**
     * Shared by accept and get: 0 and 1 route nonzas to i and j, any other value to a; get sends 3
     * to g and anything else to b, so a kind-3 instance used as a listener takes the SASLFailure
     * branch.
     */
    public final int kind;
    public final AbstractXMPPConnection connection;

    public SaslCallbacks(AbstractXMPPConnection connection, int kind) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override // org.jivesoftware.smack.NonzaCallback.NonzaListener
    public void accept(Nonza nonza) {
        int kind = this.kind;
        AbstractXMPPConnection connection = this.connection;
        switch (kind) {
            case 0:
                // The cast ties kind to nonza type: any other nonza sent to a kind-0 instance
                // throws ClassCastException.
                AbstractXMPPConnection.i(connection, (SaslNonza.Challenge) nonza);
                return;
            case 1:
                AbstractXMPPConnection.j(connection, (SaslNonza.Success) nonza);
                return;
            default:
                AbstractXMPPConnection.a(connection, (SaslNonza.SASLFailure) nonza);
                return;
        }
    }

    @Override // org.jivesoftware.smack.util.Supplier
    public Object get() {
        int kind = this.kind;
        AbstractXMPPConnection connection = this.connection;
        switch (kind) {
            case 3:
                return AbstractXMPPConnection.g(connection);
            default:
                return AbstractXMPPConnection.b(connection);
        }
    }
}
