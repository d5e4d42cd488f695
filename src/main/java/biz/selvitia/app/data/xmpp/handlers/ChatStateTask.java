/*
 * No-argument Kotlin function whose two captured Object fields are cast according to the kind
 * code. Kind 0 treats them as a connection and a ChatStateStanzaListener and calls
 * removeSyncListener. Any other kind treats them as a MultiUserChat and a nickname string and
 * calls applyNickname.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public final class ChatStateTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The caller must supply first and second in the types the chosen kind casts to, or invoke
     * throws ClassCastException.
     */
    public ChatStateTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                result = XmppChatHandler$getChatStateFlow$1.removeSyncListener((AbstractXMPPConnection) first, (ChatStateStanzaListener) second);
                break;
            // Every kind other than 0 is treated as a nickname change.
            default:
                result = XmppMucHandler$changeNickname$2.applyNickname((MultiUserChat) first, (String) second);
                break;
        }
        return result;
    }
}
