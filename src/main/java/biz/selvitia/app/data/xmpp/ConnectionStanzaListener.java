/*
 * Smack stanza listener that forwards each incoming stanza, together with its captured XmppManager
 * and connection, to one of three XmppManager$startConnection$1$4 handlers. Kind 0 goes to
 * onRolesChangedStanza, 1 to onSuggestionsStanza, and any other kind to onEntranceStanza. Each
 * instance keeps its kind and targets for its whole life.
 */
package biz.selvitia.app.data.xmpp;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public final class ConnectionStanzaListener implements StanzaListener {
    public final int kind;
    public final AbstractXMPPConnection connection;
    public final XmppManager manager;

    /**
     * Two-argument form that always creates a kind 0 listener, which routes to
     * onRolesChangedStanza.
     */
    public ConnectionStanzaListener(XmppManager manager, AbstractXMPPConnection connection) {
        this.kind = 0;
        this.manager = manager;
        this.connection = connection;
    }

    /**
     * The assignment order here differs from the other constructor, but both store the same
     * fields.
     */
    public ConnectionStanzaListener(int kind, XmppManager manager, AbstractXMPPConnection connection) {
        this.kind = kind;
        this.connection = connection;
        this.manager = manager;
    }

    @Override // org.jivesoftware.smack.StanzaListener
    public final void processStanza(Stanza stanza) {
        int kind = this.kind;
        XmppManager manager = this.manager;
        AbstractXMPPConnection connection = this.connection;
        switch (kind) {
            case 0:
                XmppManager$startConnection$1$4.onRolesChangedStanza(manager, connection, stanza);
                break;
            case 1:
                XmppManager$startConnection$1$4.onSuggestionsStanza(manager, connection, stanza);
                break;
            // Kinds other than 0 and 1 all reach the entrance handler.
            default:
                XmppManager$startConnection$1$4.onEntranceStanza(manager, connection, stanza);
                break;
        }
    }
}
