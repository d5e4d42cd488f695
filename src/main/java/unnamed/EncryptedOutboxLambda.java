/*
 * A Function1 that receives a Continuation, capturing a DAO, a string, a long and two more
 * objects, then running one of three transaction helpers with them. id chooses the helper and also
 * fixes how target, first and second are cast. Ids 0 and above 1 expect two strings, and id 1
 * expects an EncryptedOutboxPacket and a PreparedEncryptedMessage.
 */
package unnamed;

import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao_Impl;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxPacket;
import biz.selvitia.app.features.security.outbox.PreparedEncryptedMessage;
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao_Impl;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class EncryptedOutboxLambda implements Function1 {

    public final int id;
    public final Object target;
    public final String text;
    public final long number;
    public final Object first;
    public final Object second;

    /**
     * Nothing checks that id matches the types of target, first and second; a mismatch appears
     * only at invoke, as a ClassCastException.
     */
    public EncryptedOutboxLambda(Object target, String text, long number, Object first, Object second, int i) {
        this.id = i;
        this.target = target;
        this.text = text;
        this.number = number;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object continuation) {
        int i = this.id;
        Object secondArg = this.second;
        Object firstArg = this.first;
        Object dao = this.target;
        // Ids 0 and 1 use EncryptedOutboxDao_Impl, and every other id casts target to
        // RoomEncryptedOutboxDao_Impl.
        switch (i) {
            case 0:
                return EncryptedOutboxDao_Impl.stringsTransaction((EncryptedOutboxDao_Impl) dao, this.text, this.number, (String) firstArg, (String) secondArg, (Continuation) continuation);
            case 1:
                return EncryptedOutboxDao_Impl.packetTransaction((EncryptedOutboxDao_Impl) dao, this.text, this.number, (EncryptedOutboxPacket) firstArg, (PreparedEncryptedMessage) secondArg, (Continuation) continuation);
            default:
                return RoomEncryptedOutboxDao_Impl.stringsTransaction((RoomEncryptedOutboxDao_Impl) dao, this.text, this.number, (String) firstArg, (String) secondArg, (Continuation) continuation);
        }
    }
}
