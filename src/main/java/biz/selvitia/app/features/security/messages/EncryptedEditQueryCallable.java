package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Room-made read lambda of the verified encrypted edit DAO: kind 9 reads the edit kept for one
 * original message of an owner and peer.
 */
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
        return VerifiedEncryptedEditDao_Impl.readEdit(originalId, ownerJid, peer, (SQLiteConnection) value);
    }
}
