/*
 * Zero-argument Function0 whose invoke keeps no state and just returns whatever
 * XmppChatHandler.getChatStateFlow$lambda$7 returns.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlin.jvm.functions.Function0;

public final class ChatStateFlowSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return XmppChatHandler.getChatStateFlow$lambda$7();
    }
}
