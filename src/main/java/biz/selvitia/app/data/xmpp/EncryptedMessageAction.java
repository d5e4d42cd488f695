/*
 * Kotlin one-argument function whose three captured Object fields take different types depending
 * on which constructor built it. The List, EncryptedAttachment and List constructor sets kind 0,
 * and invoke then calls copyToTempFile with a File argument. The XmppManager, String and
 * ChatMessage constructor sets kind 1, and invoke then calls dispatchEncryptedRoomMessage with a
 * Long argument. Each constructor stores the values in the same slots that the matching branch
 * casts them back from.
 */
package biz.selvitia.app.data.xmpp;

import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class EncryptedMessageAction implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 1 layout: first holds the manager, second the text and third the message.
     */
    public EncryptedMessageAction(XmppManager manager, String text, ChatMessage message) {
        this.kind = 1;
        this.first = manager;
        this.second = text;
        this.third = message;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                // For kind 0, second holds the second list and third the attachment, as stored by
                // the list constructor below.
                return XmppManager$forwardMessage$2.copyToTempFile((List) first, (EncryptedAttachment) third, (List) second, (File) value);
            default:
                // Any kind other than 0 uses the kind 1 layout, so its casts fail if the list
                // constructor was used.
                return XmppManager$reactEncryptedMessage$2.dispatchEncryptedRoomMessage((XmppManager) first, (String) second, (ChatMessage) third, (Long) value);
        }
    }

    /**
     * Kind 0 layout: the attachment goes to third and the second list to second, which invoke
     * reads back in that arrangement.
     */
    public EncryptedMessageAction(List firstList, EncryptedAttachment attachment, List secondList) {
        this.kind = 0;
        this.first = firstList;
        this.third = attachment;
        this.second = secondList;
    }
}
