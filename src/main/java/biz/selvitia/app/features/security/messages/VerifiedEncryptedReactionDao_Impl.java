/*
 * Gives Room-backed access to the encrypted_verified_reactions table, where a reaction row is
 * found by original message id, owner, peer and actor. The suspend methods read, roomHeads, write
 * and retain pass callables to Room's DBUtil. The public static bridges let code outside the class
 * reach the private single-row query, the list query, the insert and the parent's retain. Reads
 * run on read-only connections without a transaction, write runs the insert in a writable
 * transaction, and retain runs the parent class's retain inside a transaction.
 */
package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


public final class VerifiedEncryptedReactionDao_Impl extends VerifiedEncryptedReactionDao {
    private final RoomDatabase __db;
    /**
     * Created once in the constructor and shared by every insert through insertReaction.
     */
    private final EntityInsertAdapter<VerifiedEncryptedReaction> __insertAdapterOfVerifiedEncryptedReaction;

    public VerifiedEncryptedReactionDao_Impl(RoomDatabase database) {
        this.__db = database;
        __insertAdapterOfVerifiedEncryptedReaction = new EntityInsertAdapter<VerifiedEncryptedReaction>() {
            @Override
            public void bind(SQLiteStatement statement, VerifiedEncryptedReaction reaction) {
                // Bind indexes 1 to 8 must match the column list in createQuery, where actor sits
                // second, right after originalId.
                statement.bindLong(1, reaction.getOriginalId());
                statement.bindText(2, reaction.getActor());
                statement.bindLong(3, reaction.getCandidateId());
                statement.bindText(4, reaction.getOwnerJid());
                statement.bindText(5, reaction.getPeer());
                statement.bindLong(6, reaction.getEpoch());
                statement.bindLong(7, reaction.getSequence());
                statement.bindText(8, reaction.getEventId());
            }

            @Override
            public String createQuery() {
                // A row that clashes on a unique or primary key replaces the stored row rather
                // than failing the insert.
                return "INSERT OR REPLACE INTO `encrypted_verified_reactions` (`originalId`,`actor`,`candidateId`,`ownerJid`,`peer`,`epoch`,`sequence`,`eventId`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
    }

    public static Unit writeReaction(VerifiedEncryptedReactionDao_Impl _this, VerifiedEncryptedReaction reaction, SQLiteConnection _connection) {
        return _this.insertReaction(reaction, _connection);
    }

    public static VerifiedEncryptedReaction readReaction(long originalId, String ownerJid, String peer, String actor, SQLiteConnection _connection) {
        return queryReaction(originalId, ownerJid, peer, actor, _connection);
    }

    /**
     * Returns a raw List whose elements are VerifiedEncryptedReaction objects built by
     * queryRoomHeadList.
     */
    public static List queryRoomHeads(long originalId, String ownerJid, String peer, SQLiteConnection _connection) {
        return queryRoomHeadList(originalId, ownerJid, peer, _connection);
    }

    public static Object retainReaction(VerifiedEncryptedReactionDao_Impl _this, VerifiedEncryptedReaction reaction, Continuation continuation) {
        return _this.retainDirect(reaction, continuation);
    }

    /**
     * Empty because every column maps to a plain long or text value.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private static VerifiedEncryptedReaction queryReaction(long originalId, String ownerJid, String peer, String actor, SQLiteConnection _connection) {
        // Adding actor to the filter narrows the lookup to one reacting party on the given
        // message. If more than one row fits, LIMIT 1 keeps only the first match.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM encrypted_verified_reactions WHERE originalId=? AND ownerJid=? AND peer=? AND actor=? LIMIT 1");
        try {
            _stmt.bindLong(1, originalId);
            _stmt.bindText(2, ownerJid);
            _stmt.bindText(3, peer);
            _stmt.bindText(4, actor);
            // Indexes come from column names, so the order of SELECT * does not matter, and a
            // missing column throws rather than reading the wrong slot.
            int _columnIndexOfOriginalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalId");
            int _columnIndexOfActor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actor");
            int _columnIndexOfCandidateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "candidateId");
            int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
            int _columnIndexOfPeer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peer");
            int _columnIndexOfEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "epoch");
            int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
            int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eventId");
            // Left null when no row matches, and returned as null.
            VerifiedEncryptedReaction verifiedEncryptedReaction = null;
            if (_stmt.step()) {
                long _tmpOriginalId = _stmt.getLong(_columnIndexOfOriginalId);
                String _tmpActor = _stmt.getText(_columnIndexOfActor);
                long _tmpCandidateId = _stmt.getLong(_columnIndexOfCandidateId);
                String _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
                String _tmpPeer = _stmt.getText(_columnIndexOfPeer);
                long _tmpEpoch = _stmt.getLong(_columnIndexOfEpoch);
                long _tmpSequence = _stmt.getLong(_columnIndexOfSequence);
                verifiedEncryptedReaction = new VerifiedEncryptedReaction(_tmpOriginalId, _tmpActor, _tmpCandidateId, _tmpOwnerJid, _tmpPeer, _tmpEpoch, _tmpSequence, _stmt.getText(_columnIndexOfEventId));
            }
            return verifiedEncryptedReaction;
        } finally {
            // The finally block closes the statement even when a bind or read throws.
            _stmt.close();
        }
    }

    private Object retainDirect(VerifiedEncryptedReaction reaction, Continuation<? super Unit> continuation) {
        // super.retain reaches the parent's own retain rather than this class's override, so the
        // parent body runs without wrapping itself in another transaction call.
        return super.retain(reaction, continuation);
    }

    private static List queryRoomHeadList(long originalId, String ownerJid, String peer, SQLiteConnection _connection) {
        // Returns every actor's row for one message, sorted by actor and capped at 256. With 300
        // matching rows, the 256 whose actor sorts first come back and the rest are left out.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM encrypted_verified_reactions WHERE originalId=? AND ownerJid=? AND peer=? ORDER BY actor LIMIT 256");
        try {
            _stmt.bindLong(1, originalId);
            _stmt.bindText(2, ownerJid);
            _stmt.bindText(3, peer);
            int _columnIndexOfOriginalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalId");
            int _columnIndexOfActor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "actor");
            int _columnIndexOfCandidateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "candidateId");
            int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
            int _columnIndexOfPeer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peer");
            int _columnIndexOfEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "epoch");
            int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
            int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eventId");
            // Starts empty, so no matching rows yield an empty list rather than null.
            ArrayList _result = new ArrayList();
            // Each step reads one row in actor order and appends it, keeping the list in that
            // order.
            while (_stmt.step()) {
                long _tmpOriginalId = _stmt.getLong(_columnIndexOfOriginalId);
                String _tmpActor = _stmt.getText(_columnIndexOfActor);
                long _tmpCandidateId = _stmt.getLong(_columnIndexOfCandidateId);
                String _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
                String _tmpPeer = _stmt.getText(_columnIndexOfPeer);
                long _tmpEpoch = _stmt.getLong(_columnIndexOfEpoch);
                long _tmpSequence = _stmt.getLong(_columnIndexOfSequence);
                _result.add(new VerifiedEncryptedReaction(_tmpOriginalId, _tmpActor, _tmpCandidateId, _tmpOwnerJid, _tmpPeer, _tmpEpoch, _tmpSequence, _stmt.getText(_columnIndexOfEventId)));
            }
            return _result;
        } finally {
            // Closed in finally so that an exception mid-loop still frees the statement.
            _stmt.close();
        }
    }

    private Unit insertReaction(VerifiedEncryptedReaction reaction, SQLiteConnection _connection) {
        this.__insertAdapterOfVerifiedEncryptedReaction.insert(_connection, reaction);
        return Unit.INSTANCE;
    }

    @Override
    public Object read(String ownerJid, String peer, long originalId, String actor, Continuation<? super VerifiedEncryptedReaction> continuation) {
        // Uses a read-only connection with no transaction, and DaoQueryFunction carries all four
        // keys.
        return DBUtil.performSuspending(this.__db, true, false, new DaoQueryFunction(originalId, ownerJid, peer, actor), continuation);
    }

    @Override
    public Object retain(VerifiedEncryptedReaction reaction, Continuation<? super Unit> continuation) {
        // Runs VerifiedReactionCallable with kind 1 inside a transaction, where write uses kind 0.
        return DBUtil.performInTransactionSuspending(this.__db, new VerifiedReactionCallable(this, reaction, 1), continuation);
    }

    @Override
    public Object roomHeads(String ownerJid, String peer, long originalId, Continuation<? super List<VerifiedEncryptedReaction>> continuation) {
        // Reuses the EncryptedEditQueryCallable class from the edit DAO with 10 as its last
        // argument, where the edit read passes 9. It runs read-only without a transaction.
        return DBUtil.performSuspending(this.__db, true, false, new EncryptedEditQueryCallable(originalId, ownerJid, peer, 10), continuation);
    }

    @Override
    public Object write(VerifiedEncryptedReaction reaction, Continuation<? super Unit> continuation) {
        // The flags ask for a writable connection inside a transaction.
        return DBUtil.performSuspending(this.__db, false, true, new VerifiedReactionCallable(this, reaction, 0), continuation);
    }
}
