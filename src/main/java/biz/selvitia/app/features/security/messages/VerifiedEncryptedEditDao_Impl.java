/*
 * Gives Room-backed access to the encrypted_verified_edits table, where one stored row is found by
 * original message id, owner and peer. The suspend methods read, write and retain hand callable
 * objects to Room's DBUtil, which runs them on a connection. The public static bridges let code
 * outside the class reach the private query, insert and parent-retain steps. write runs the insert
 * in a writable transaction, retain runs the parent class's retain inside a transaction, and read
 * runs a read-only query without one.
 */
package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


public final class VerifiedEncryptedEditDao_Impl extends VerifiedEncryptedEditDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert.
     */
    private final EntityInsertAdapter<VerifiedEncryptedEdit> __insertAdapterOfVerifiedEncryptedEdit;

    public VerifiedEncryptedEditDao_Impl(RoomDatabase database) {
        this.__db = database;
        __insertAdapterOfVerifiedEncryptedEdit = new EntityInsertAdapter<VerifiedEncryptedEdit>() {
            @Override
            public void bind(SQLiteStatement statement, VerifiedEncryptedEdit edit) {
                // Indexes 1 to 7 follow the column order in createQuery, so adding or reordering a
                // column means changing both together.
                statement.bindLong(1, edit.getOriginalId());
                statement.bindLong(2, edit.getCandidateId());
                statement.bindText(3, edit.getOwnerJid());
                statement.bindText(4, edit.getPeer());
                statement.bindLong(5, edit.getEpoch());
                statement.bindLong(6, edit.getSequence());
                statement.bindText(7, edit.getEventId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a unique or primary key overwrite the
                // stored row instead of failing the insert.
                return "INSERT OR REPLACE INTO `encrypted_verified_edits` (`originalId`,`candidateId`,`ownerJid`,`peer`,`epoch`,`sequence`,`eventId`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    public static VerifiedEncryptedEdit readEdit(long originalId, String ownerJid, String peer, SQLiteConnection _connection) {
        return queryEdit(originalId, ownerJid, peer, _connection);
    }

    public static Object retainEdit(VerifiedEncryptedEditDao_Impl _this, VerifiedEncryptedEdit edit, Continuation continuation) {
        return _this.retainDirect(edit, continuation);
    }

    public static Unit writeEdit(VerifiedEncryptedEditDao_Impl _this, VerifiedEncryptedEdit edit, SQLiteConnection _connection) {
        return _this.insertEdit(edit, _connection);
    }

    /**
     * No type converters are needed, since every column is bound as a plain long or text.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private static VerifiedEncryptedEdit queryEdit(long originalId, String ownerJid, String peer, SQLiteConnection _connection) {
        // Because of LIMIT 1, when several rows match only the first one SQLite returns is read.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM encrypted_verified_edits WHERE originalId=? AND ownerJid=? AND peer=? LIMIT 1");
        try {
            _stmt.bindLong(1, originalId);
            _stmt.bindText(2, ownerJid);
            _stmt.bindText(3, peer);
            // Columns are looked up by name, so the order of SELECT * does not matter, and a
            // missing column throws instead of reading the wrong slot.
            int _columnIndexOfOriginalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "originalId");
            int _columnIndexOfCandidateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "candidateId");
            int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
            int _columnIndexOfPeer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peer");
            int _columnIndexOfEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "epoch");
            int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
            int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eventId");
            // Stays null when no row matches, and that null is what the caller gets back.
            VerifiedEncryptedEdit verifiedEncryptedEdit = null;
            if (_stmt.step()) {
                long _tmpOriginalId = _stmt.getLong(_columnIndexOfOriginalId);
                long _tmpCandidateId = _stmt.getLong(_columnIndexOfCandidateId);
                String _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
                String _tmpPeer = _stmt.getText(_columnIndexOfPeer);
                long _tmpEpoch = _stmt.getLong(_columnIndexOfEpoch);
                long _tmpSequence = _stmt.getLong(_columnIndexOfSequence);
                verifiedEncryptedEdit = new VerifiedEncryptedEdit(_tmpOriginalId, _tmpCandidateId, _tmpOwnerJid, _tmpPeer, _tmpEpoch, _tmpSequence, _stmt.getText(_columnIndexOfEventId));
            }
            return verifiedEncryptedEdit;
        } finally {
            // Closing in finally frees the statement even when binding or reading throws.
            _stmt.close();
        }
    }

    private Object retainDirect(VerifiedEncryptedEdit edit, Continuation<? super Unit> continuation) {
        // super.retain calls the parent's own retain rather than this class's override, so the
        // body in VerifiedEncryptedEditDao runs instead of looping back into the transaction
        // wrapper.
        return super.retain(edit, continuation);
    }

    private Unit insertEdit(VerifiedEncryptedEdit edit, SQLiteConnection _connection) {
        this.__insertAdapterOfVerifiedEncryptedEdit.insert(_connection, edit);
        return Unit.INSTANCE;
    }

    @Override
    public Object read(String ownerJid, String peer, long originalId, Continuation<? super VerifiedEncryptedEdit> continuation) {
        // The two flags ask Room for a read-only connection without a transaction.
        return DBUtil.performSuspending(this.__db, true, false, new EncryptedEditQueryCallable(originalId, ownerJid, peer, 9), continuation);
    }

    @Override
    public Object retain(VerifiedEncryptedEdit edit, Continuation<? super Unit> continuation) {
        return DBUtil.performInTransactionSuspending(this.__db, new VerifiedEditCallable(this, edit, 1), continuation);
    }

    @Override
    public Object write(VerifiedEncryptedEdit edit, Continuation<? super Unit> continuation) {
        // Here the flags are reversed, giving a writable connection inside a transaction. This
        // passes kind 0 of VerifiedEditCallable, where retain uses kind 1.
        return DBUtil.performSuspending(this.__db, false, true, new VerifiedEditCallable(this, edit, 0), continuation);
    }
}
