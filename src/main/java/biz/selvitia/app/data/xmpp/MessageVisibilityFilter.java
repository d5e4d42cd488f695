/*
 * Kotlin predicate over XmppManager.VisibleProjectionKey values that returns a boxed Boolean. Kind
 * 0 compares the key against a captured ChatMessage through XmppManager.isSameVisibleProjection.
 * Any other kind compares it against two captured keys through matchesKeyExcept.
 */
package biz.selvitia.app.data.xmpp;

import biz.selvitia.app.features.chat.model.ChatMessage;

import kotlin.jvm.functions.Function1;

/**
 * The boxed result keeps the Function1 contract, which returns Object.
 */
public final class MessageVisibilityFilter implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The types of first and second depend on kind: for kind 0 they are a ChatMessage and an
     * XmppManager, otherwise they are two VisibleProjectionKey values.
     */
    public MessageVisibilityFilter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object key) {
        boolean matches;
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                // The argument order differs from the field order: the message comes first, then
                // the manager, then the key.
                matches = XmppManager.isSameVisibleProjection((ChatMessage) first, (XmppManager) second, (XmppManager.VisibleProjectionKey) key);
                break;
            default:
                matches = XmppManager$projectVisibleEncryptedMessage$2$1.matchesKeyExcept((XmppManager.VisibleProjectionKey) first, (XmppManager.VisibleProjectionKey) second, (XmppManager.VisibleProjectionKey) key);
                break;
        }
        return Boolean.valueOf(matches);
    }
}
