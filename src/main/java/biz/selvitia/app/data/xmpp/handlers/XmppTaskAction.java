/*
 * Function0 carrying an untyped target and argument and running one of two tasks. Kind 0 gives an
 * AbstractXMPPConnection and a ChatStateForwarder to XmppChatHandler's chat-state callback, and
 * any other kind gives a MultiUserChat and a String to XmppMucHandler.changeNickname$lambda$4.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public final class XmppTaskAction implements Function0 {
    // Selects which task to run.
    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                return XmppChatHandler.getChatStateFlow$lambda$6$lambda$4((AbstractXMPPConnection) target, (ChatStateForwarder) argument);
            default:
                return XmppMucHandler.changeNickname$lambda$4((MultiUserChat) target, (String) argument);
        }
    }

    /**
     * Unlike the other action classes here, this one takes kind as its first constructor
     * parameter.
     */
    public XmppTaskAction(int i, Object target, Object argument) {
        this.kind = i;
        this.target = target;
        this.argument = argument;
    }
}
