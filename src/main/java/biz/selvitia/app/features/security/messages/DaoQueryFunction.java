/*
 * Captures four query keys at construction. When invoked with a database connection, it passes
 * those keys and the connection to VerifiedEncryptedReactionDao_Impl.readReaction and returns that
 * result unchanged. The argument must be an SQLiteConnection, or the cast throws
 * ClassCastException.
 */
package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/** Room-made read lambda of VerifiedEncryptedReactionDao_Impl.read: one actor's reaction to a message. */
public final class DaoQueryFunction implements Function1 {
    private final long originalId;
    private final String ownerJid;
    private final String peer;
    private final String actor;

    public DaoQueryFunction(long originalId, String ownerJid, String peer, String actor) {
        this.originalId = originalId;
        this.ownerJid = ownerJid;
        this.peer = peer;
        this.actor = actor;
    }

    @Override
    public Object invoke(Object value) {
        return VerifiedEncryptedReactionDao_Impl.readReaction(originalId, ownerJid, peer, actor, (SQLiteConnection) value);
    }
}
