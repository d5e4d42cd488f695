/*
 * Smack stanza listener that passes every stanza to
 * XmppManager$startConnection$1$4.stripChatStates and keeps no state of its own.
 */
package biz.selvitia.app.data.xmpp;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public final class StanzaHandler implements StanzaListener {
    @Override // org.jivesoftware.smack.StanzaListener
    public final void processStanza(Stanza stanza) {
        XmppManager$startConnection$1$4.stripChatStates(stanza);
    }
}
