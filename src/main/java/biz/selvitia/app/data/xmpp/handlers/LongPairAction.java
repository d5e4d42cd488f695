/*
 * Two-argument Function2 that casts both arguments to Long and sends them to one of three
 * XmppMediaHandler upload callbacks, chosen by the integer fixed at construction.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlin.jvm.functions.Function2;

public final class LongPairAction implements Function2 {
    // Selects which upload callback to run.
    public final int kind;

    public LongPairAction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        // A null argument passes these casts unchanged, while any non-Long argument throws
        // ClassCastException.
        Long l = (Long) first;
        // Kind 0 selects the encrypted-attachment callback and 1 the uploadFile one. Every other
        // value, negatives included, falls to the scene-asset callback, so new LongPairAction(7)
        // acts like kind 2.
        switch (kind) {
            case 0:
                return XmppMediaHandler.uploadEncryptedAttachment$lambda$15$lambda$12$ignoreProgress(l, (Long) second);
            case 1:
                return XmppMediaHandler.uploadFile$lambda$4$lambda$2(l, (Long) second);
            default:
                return XmppMediaHandler.uploadSceneAsset$lambda$1$lambda$0(l, (Long) second);
        }
    }
}
