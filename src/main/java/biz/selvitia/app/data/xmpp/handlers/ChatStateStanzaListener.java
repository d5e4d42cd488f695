/*
 * Smack stanza listener that hands each stanza, together with its captured handler, connection,
 * two strings and coroutine ProducerScope, to XmppChatHandler$getChatStateFlow$1.handleStanza.
 * Because the ProducerScope is captured, the handler can send results into the channel of the flow
 * that registered this listener. ChatStateTask kind 0 takes an instance of this class and calls
 * removeSyncListener with it and a connection.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlinx.coroutines.channels.ProducerScope;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public final class ChatStateStanzaListener implements StanzaListener {
    public final String firstValue;
    public final AbstractXMPPConnection connection;
    public final XmppChatHandler handler;
    public final String secondValue;
    public final ProducerScope producerScope;

    /**
     * All five values are fixed for the listener's lifetime, and every stanza is processed with
     * the same ones.
     */
    public ChatStateStanzaListener(XmppChatHandler handler, AbstractXMPPConnection connection, String firstValue, String secondValue, ProducerScope producerScope) {
        this.handler = handler;
        this.connection = connection;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.producerScope = producerScope;
    }

    @Override // org.jivesoftware.smack.StanzaListener
    public final void processStanza(Stanza stanza) {
        String secondValue = this.secondValue;
        ProducerScope producerScope = this.producerScope;
        // The two strings are passed in their stored order, first then second, before the scope
        // and the stanza.
        XmppChatHandler$getChatStateFlow$1.handleStanza(this.handler, this.connection, this.firstValue, secondValue, producerScope, stanza);
    }
}
