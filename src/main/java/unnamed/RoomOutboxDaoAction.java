/*
 * Captures one outbox entry's session id, timestamp, message context and text. On invoke it passes
 * them, together with the continuation it receives, to either insertEntry or updateEntry on the
 * DAO class, using the DAO instance held here.
 */
package unnamed;

import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao_Impl;
import biz.selvitia.app.features.security.rooms.RoomMessageContext;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class RoomOutboxDaoAction implements Function1 {
    public final int caseIndex;
    public final RoomEncryptedOutboxDao_Impl dao;
    public final String sessionId;
    public final long timestamp;
    public final RoomMessageContext messageContext;
    public final String text;

    public RoomOutboxDaoAction(RoomEncryptedOutboxDao_Impl roomEncryptedOutboxDao_Impl, String str, long j, RoomMessageContext roomMessageContext, String str2, int i) {
        this.caseIndex = i;
        this.dao = roomEncryptedOutboxDao_Impl;
        this.sessionId = str;
        this.timestamp = j;
        this.messageContext = roomMessageContext;
        this.text = str2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Index 0 inserts and any other value updates. The single argument is cast to
        // Continuation, the parameter Kotlin suspend functions take last, so any other type throws
        // ClassCastException.
        switch (this.caseIndex) {
            case 0:
                return RoomEncryptedOutboxDao_Impl.insertEntry(this.dao, this.sessionId, this.timestamp, this.messageContext, this.text, (Continuation) obj);
            default:
                return RoomEncryptedOutboxDao_Impl.updateEntry(this.dao, this.sessionId, this.timestamp, this.messageContext, this.text, (Continuation) obj);
        }
    }
}
