/*
 * Pairs a captured value with the function's argument. Code 0 compares two
 * DistinctionEntranceEvents through isSameEvent; any other code checks a RoomAffiliate against a
 * RoomListKind through matchesListKind.
 */
package biz.selvitia.app.features.chat;

import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent;
import biz.selvitia.app.features.chat.model.RoomAffiliate;

import kotlin.jvm.functions.Function1;

public final class ChatSelectorTask implements Function1 {
    public final int action;
    /**
     * Held as Object and cast only in invoke(), so a value that does not fit the action code
     * throws ClassCastException on the first call, not at construction.
     */
    public final Object captured;

    public ChatSelectorTask(Object obj, int i) {
        this.action = i;
        this.captured = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                return ChatScreenKt$ChatConversationScaffold$14$1$1$3.isSameEvent((DistinctionEntranceEvent) this.captured, (DistinctionEntranceEvent) obj);
            default:
                return RoomConfigScreenKt.matchesListKind((RoomListKind) this.captured, (RoomAffiliate) obj);
        }
    }
}
