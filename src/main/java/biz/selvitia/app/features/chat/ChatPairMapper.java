/*
 * Kotlin one-argument function whose action code picks the target: 0 passes a Pair to selectFirst,
 * 1 passes it to selectSecond, and any other code passes a Long to fromId.
 */
package biz.selvitia.app.features.chat;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ChatPairMapper implements Function1 {
    public final int action;

    public ChatPairMapper(int i) {
        this.action = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is cast only here, so a wrong type throws ClassCastException at call time;
        // a null passes the cast and reaches the callee.
        switch (this.action) {
            case 0:
                return ChatScreenKt$ChatConversationScaffold$44$1$2.selectFirst((Pair) obj);
            case 1:
                return ChatScreenKt$ChatConversationScaffold$44$1$2.selectSecond((Pair) obj);
            default:
                return ChatScreenKt$ChatConversationScaffold$49$1.fromId((Long) obj);
        }
    }
}
