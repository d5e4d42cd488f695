/*
 * Holds a message id, owner, peer and a selector captured at construction, and invoke casts its
 * argument to an SQLiteConnection. Selector 9 goes to VerifiedEncryptedEditDao_Impl.readEdit.
 * Every other value, not only 10, falls through to queryRoomHeads, so an unexpected selector reads
 * room heads instead of failing.
 */
package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/** Room-made read lambda of the verified edit/reaction DAOs: kind 9 reads an edit, 10 the room reaction heads. */
public final class EncryptedEditQueryCallable implements Function1 {
    private final long originalId;
    private final String ownerJid;
    private final String peer;
    private final int kind;

    public EncryptedEditQueryCallable(long originalId, String ownerJid, String peer, int kind) {
        this.originalId = originalId;
        this.ownerJid = ownerJid;
        this.peer = peer;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        SQLiteConnection connection = (SQLiteConnection) value;
        if (kind == 9) {
            return VerifiedEncryptedEditDao_Impl.readEdit(originalId, ownerJid, peer, connection);
        }
        return VerifiedEncryptedReactionDao_Impl.queryRoomHeads(originalId, ownerJid, peer, connection);
    }
}
