/*
 * Smack ChatStateListener that hands every chat-state change, together with the jid and
 * ProducerScope fixed at construction, to XmppChatHandler.getChatStateFlow$lambda$6$lambda$5. An
 * instance is also passed, along with a connection, to XmppTaskAction kind 0.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlinx.coroutines.channels.ProducerScope;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;

public final class ChatStateForwarder implements ChatStateListener {
    public final String jid;
    public final ProducerScope producer;

    public ChatStateForwarder(String jid, ProducerScope producer) {
        this.jid = jid;
        this.producer = producer;
    }

    @Override
    public final void stateChanged(Chat chat, ChatState chatState, Message message) {
        // The two stored fields go ahead of the three listener arguments on every callback, and
        // the listener keeps no other state.
        XmppChatHandler.getChatStateFlow$lambda$6$lambda$5(this.jid, this.producer, chat, chatState, message);
    }
}
