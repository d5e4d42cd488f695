/*
 * Keeps the bookkeeping that ties encrypted control messages to chat messages in a Room database.
 * Rows in encrypted_verified_refs are looked up by messageId, ownerJid and peer, and each holds a
 * base reference plus an edit, a reaction and a read reference. retain inserts a row once. The
 * initialize methods fill each extra reference at most once, and only when the caller supplies the
 * matching base reference. The reads join those references against encrypted_control_refs, either
 * to find matching chat messages or to watch how many matching control messages still sit in an
 * outbox. The two writes to chat_messages (read-through and retraction) take effect only when the
 * stored payload ciphertext equals the one the caller holds.
 */
package biz.selvitia.app.features.security.messages;

import static androidx.room.util.DBUtil.performSuspending;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.MessageStatus;
import biz.selvitia.app.features.chat.model.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;


/**
 * Implements EncryptedControlDao with SQL bound by hand. Each method prepares its statement on a
 * connection that Room lends, binds arguments by position, steps, and closes the statement in a
 * finally block, so a failed bind or step never leaves it open. Positions follow the order of the
 * ? marks in the SQL text, so a value used twice in a query is bound twice.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EncryptedControlDao_Impl implements EncryptedControlDao {
  // The database that lends connections to every method and whose table changes drive the Flow
  // methods. Apart from the insert adapter, it is the only state an instance holds.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every retain call. It pairs the insert SQL with
  // the rule for binding a VerifiedMessageReference to it.
  private final EntityInsertAdapter<VerifiedMessageReference> __insertAdapterOfVerifiedMessageReference;

  // The constructor only stores the database and builds the adapter; it opens no connection and
  // runs no SQL.
  public EncryptedControlDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // createQuery and bind must agree: the seven ? marks in the query line up, in order, with the
    // seven bind calls below, so adding a column means changing both.
    this.__insertAdapterOfVerifiedMessageReference = new EntityInsertAdapter<VerifiedMessageReference>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR IGNORE turns an insert that hits a uniqueness constraint into a silent no-op instead
        // of an error. The references stored first therefore win, and a repeated retain cannot
        // overwrite them.
        return "INSERT OR IGNORE INTO `encrypted_verified_refs` (`messageId`,`ownerJid`,`peer`,`reference`,`editReference`,`reactionReference`,`readReference`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final VerifiedMessageReference entity) {
        // Positions are 1-based, as in SQLite. messageId is the only integer column; all the
        // reference columns are bound as text.
        statement.bindLong(1, entity.getMessageId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getPeer());
        statement.bindText(4, entity.getReference());
        statement.bindText(5, entity.getEditReference());
        statement.bindText(6, entity.getReactionReference());
        statement.bindText(7, entity.getReadReference());
      }
    };
  }

  // Returns an empty list because no type converter class is needed. The enum columns read here
  // are mapped by the private string-to-enum methods at the end of the class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public Object retain(
      @NonNull final VerifiedMessageReference reference,
      @NonNull final Continuation<? super Long> $completion) {
    // The two flags ask for a writable connection inside a transaction. insertAndReturnId gives
    // the new row id, or -1 when OR IGNORE skipped a duplicate, so a caller can tell a fresh
    // insert from an existing row.
    return performSuspending(__db, false, true, (_connection) -> {
      final long _result = __insertAdapterOfVerifiedMessageReference.insertAndReturnId(_connection, reference);
      return _result;
    }, $completion);
  }

  @Override
  @Nullable
  public Object initializeReadReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final String expected,
      @NonNull final String readReference, @NonNull final Continuation<? super Integer> $completion) {
    // Compare-and-set on one column. The row must match messageId, ownerJid and peer, its base
    // reference must equal expected, and readReference must still be empty. Example: a row with
    // reference R and no read reference, called with expected R and value X, stores X and returns
    // 1. The same call again returns 0 because the column is no longer empty. A call with an
    // expected other than R also returns 0 and leaves the row untouched.
    return performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE encrypted_verified_refs SET readReference=? WHERE messageId=? AND ownerJid=? AND peer=? AND reference=? AND readReference=''";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Argument order follows the ? marks: the new value for SET comes first, then the four
        // WHERE values.
        _stmt.bindText(_argIndex, readReference);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 4;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 5;
        _stmt.bindText(_argIndex, expected);
        // An UPDATE yields no result rows, so the return value of step is ignored; the update is
        // complete once step returns.
        _stmt.step();
        // The changed-row count is read on the same connection right after the step, inside the
        // same transaction, so it describes this UPDATE: 1 when the column was filled, 0 when any
        // condition failed.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        // Closing in finally frees the prepared statement even when binding or stepping throws.
        // The exception still reaches the caller through the continuation.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object initializeEditingReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final String expected,
      @NonNull final String editReference, @NonNull final Continuation<? super Integer> $completion) {
    // The same compare-and-set as initializeReadReference, applied to editReference. The value is
    // written at most once, only while the column is empty and only when expected equals the
    // stored base reference; the result is 1 when it wrote and 0 otherwise.
    return performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE encrypted_verified_refs SET editReference=? WHERE messageId=? AND ownerJid=? AND peer=? AND reference=? AND editReference=''";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, editReference);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 4;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 5;
        _stmt.bindText(_argIndex, expected);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object initializeReactionReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final String expected,
      @NonNull final String reactionReference, @NonNull final Continuation<? super Integer> $completion) {
    // The same compare-and-set applied to reactionReference. Once a reaction reference is stored,
    // later calls return 0 whatever value they carry, so the first accepted value stays.
    return performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE encrypted_verified_refs SET reactionReference=? WHERE messageId=? AND ownerJid=? AND peer=? AND reference=? AND reactionReference=''";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, reactionReference);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 4;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 5;
        _stmt.bindText(_argIndex, expected);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // The retain*Reference methods use the interface's default implementations.
  @Override
  @Nullable
  public Object retainEditingReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final String expected,
      @NonNull final String editReference, @NonNull final Continuation<? super Integer> $completion) {
    // Passes this instance so the interface's shared body runs against this DAO's own queries and
    // database. The continuation is handed on unchanged, so the result and any failure arrive
    // exactly as that body produces them.
    return EncryptedControlDao.DefaultImpls.retainEditingReference(this, ownerJid, peer, messageId, expected, editReference, $completion);
  }

  @Override
  @Nullable
  public Object retainReactionReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final String expected,
      @NonNull final String reactionReference, @NonNull final Continuation<? super Integer> $completion) {
    // The same delegation for the reaction reference. Arguments are forwarded in the order they
    // arrive, with this placed first.
    return EncryptedControlDao.DefaultImpls.retainReactionReference(this, ownerJid, peer, messageId, expected, reactionReference, $completion);
  }

  @Override
  @Nullable
  public Object retainReadReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final String expected,
      @NonNull final String readReference, @NonNull final Continuation<? super Integer> $completion) {
    // The same delegation for the read reference, forwarding every argument and the continuation
    // as received.
    return EncryptedControlDao.DefaultImpls.retainReadReference(this, ownerJid, peer, messageId, expected, readReference, $completion);
  }

  @Override
  @Nullable
  public Object markEncryptedReadThrough(@NonNull final String ownerJid, @NonNull final String contactJid,
      final long messageId, @NonNull final String currentCiphertext,
      @NonNull final Continuation<? super Integer> $completion) {
    // Marks as READ every outgoing encrypted message in one conversation that is still PENDING,
    // FAILED, SENT or DELIVERED and that sorts at or before an anchor message, ordering by
    // timestamp and then by id. The anchor is messageId. It counts only if it has the same owner
    // and contact, is encrypted, was sent by me, and has a payload row whose ciphertext equals
    // currentCiphertext. Otherwise the subquery yields NULL, no comparison with NULL is true, and
    // nothing changes. Rows that are already READ or UNREAD are never touched.
    return performSuspending(__db, false, true, (_connection) -> {
      // Example with an anchor at timestamp 100 and id 7. A message at timestamp 90 is updated
      // whatever its id. One at timestamp 100 with id 5 or id 7 is updated, which includes the
      // anchor itself. One at timestamp 100 with id 8 is not updated, and neither is one at 110.
      // The anchor subquery appears twice, once for the strict timestamp test and once for the
      // tie, which is why its arguments are bound twice.
      final String _sql = "UPDATE chat_messages SET status='READ' WHERE ownerJid=? AND contactJid=? AND isEncrypted=1 AND isSentByMe=1 AND status IN ('PENDING','FAILED','SENT','DELIVERED') AND (timestamp < (SELECT timestamp FROM chat_messages WHERE id=? AND ownerJid=? AND contactJid=? AND isEncrypted=1 AND isSentByMe=1 AND EXISTS(SELECT 1 FROM encrypted_message_payloads p WHERE p.messageId=? AND p.ciphertext=?)) OR (timestamp = (SELECT timestamp FROM chat_messages WHERE id=? AND ownerJid=? AND contactJid=? AND isEncrypted=1 AND isSentByMe=1 AND EXISTS(SELECT 1 FROM encrypted_message_payloads p WHERE p.messageId=? AND p.ciphertext=?)) AND id<=?))";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Positions 1 and 2 scope the outer rows. Positions 3 to 7 fill the first anchor subquery,
        // 8 to 12 fill the second with the same values, and 13 is the id limit for the tie on
        // equal timestamps. Keep this order in step with the SQL text.
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 4;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 5;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 7;
        _stmt.bindText(_argIndex, currentCiphertext);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 9;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 10;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex = 11;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 12;
        _stmt.bindText(_argIndex, currentCiphertext);
        _argIndex = 13;
        _stmt.bindLong(_argIndex, messageId);
        _stmt.step();
        // Returns how many messages became READ. The result is 0 when the anchor failed its checks
        // or when no earlier message was still pending.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object retractVerified(@NonNull final String ownerJid, @NonNull final String contactJid,
      final long messageId, @NonNull final String currentCiphertext,
      @NonNull final Continuation<? super Integer> $completion) {
    // Sets isRetracted on the message whose id is messageId in the given conversation. This
    // happens only if the message is encrypted and its stored payload ciphertext equals
    // currentCiphertext, so a caller holding a different ciphertext changes nothing. Unlike
    // markEncryptedReadThrough, there is no isSentByMe condition, so both incoming and outgoing
    // messages qualify. The changed-row count comes back as the result and is 0 on any mismatch.
    return performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET isRetracted=1 WHERE ownerJid=? AND contactJid=? AND id=? AND isEncrypted=1 AND EXISTS(SELECT 1 FROM encrypted_message_payloads p WHERE p.messageId=? AND p.ciphertext=?)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 5;
        _stmt.bindText(_argIndex, currentCiphertext);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @NonNull
  public Flow<Integer> pendingCount(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId) {
    // Starts from the verified row for the message. It then finds control rows with the same owner
    // and peer whose reference equals any of that row's four references, and counts those whose
    // control message still has a row in encrypted_outbox or encrypted_room_outbox for the same
    // owner. The two LEFT JOINs keep control rows that are in neither outbox until the final WHERE
    // drops them. With no verified row the join is empty and the count is 0.
    final String _sql = "SELECT COUNT(c.messageId) FROM encrypted_verified_refs t JOIN encrypted_control_refs c ON c.ownerJid=t.ownerJid AND c.peer=t.peer AND (c.reference=t.reference OR c.reference=t.editReference OR c.reference=t.reactionReference OR c.reference=t.readReference) LEFT JOIN encrypted_outbox o ON o.messageId=c.messageId AND o.ownerJid=t.ownerJid LEFT JOIN encrypted_room_outbox r ON r.messageId=c.messageId AND r.ownerJid=t.ownerJid WHERE t.ownerJid=? AND t.peer=? AND t.messageId=? AND (o.messageId IS NOT NULL OR r.messageId IS NOT NULL)";
    // The listed tables are the ones the query reads. Room re-runs the query and emits a new count
    // whenever any of them changes, so a table added to the SQL must also be listed here, or
    // changes to it will go unseen.
    return FlowUtil.createFlow(__db, false, new String[] {"encrypted_verified_refs",
        "encrypted_control_refs",
        "encrypted_outbox",
        "encrypted_room_outbox"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageId);
        final Integer _result;
        // COUNT always produces exactly one row, so the zero branch only covers an empty result.
        // The long is narrowed to int to match the element type of the Flow.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @NonNull
  public Flow<Long> version(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId) {
    // Packs two facts into one number. The largest messageId among the matching control rows is
    // doubled, and 1 is added when the message itself, not its control messages, still has a row
    // in either outbox. Example: a largest control id of 41 with the message queued gives 83. Once
    // the message leaves the outbox the value drops to 82, and a new control row with id 50 gives
    // 100. With no matching control rows MAX is NULL and COALESCE makes it 0, so a queued message
    // without controls yields 1.
    final String _sql = "SELECT COALESCE(MAX(c.messageId),0)*2 + CASE WHEN EXISTS(SELECT 1 FROM encrypted_outbox o WHERE o.ownerJid=? AND o.contactJid=? AND o.messageId=?) OR EXISTS(SELECT 1 FROM encrypted_room_outbox r WHERE r.ownerJid=? AND r.roomJid=? AND r.messageId=?) THEN 1 ELSE 0 END FROM encrypted_verified_refs t JOIN encrypted_control_refs c ON c.ownerJid=t.ownerJid AND c.peer=t.peer AND (c.reference=t.reference OR c.reference=t.editReference OR c.reference=t.reactionReference OR c.reference=t.readReference) WHERE t.ownerJid=? AND t.peer=? AND t.messageId=?";
    // The observed tables cover the two outbox tables used by the EXISTS tests and the two tables
    // in the join, so a change to any input makes the value re-emit.
    return FlowUtil.createFlow(__db, false, new String[] {"encrypted_outbox", "encrypted_room_outbox",
        "encrypted_verified_refs", "encrypted_control_refs"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Positions 1 to 3 feed the encrypted_outbox test, where peer is compared with contactJid.
        // Positions 4 to 6 feed the encrypted_room_outbox test, where peer is compared with
        // roomJid. Positions 7 to 9 feed the WHERE clause. This is the order in which the ? marks
        // appear.
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 4;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 5;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 7;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 8;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 9;
        _stmt.bindLong(_argIndex, messageId);
        final long _result;
        // An aggregate query without GROUP BY returns one row even when nothing matches, so step
        // is expected to succeed; 0 is returned only if it does not.
        if (_stmt.step()) {
          _result = _stmt.getLong(0);
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public Object verifiedReference(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId,
      @NonNull final Continuation<? super VerifiedMessageReference> $completion) {
    final String _sql = "SELECT * FROM encrypted_verified_refs WHERE messageId=? AND ownerJid=? AND peer=? LIMIT 1";
    // The flags ask for a read-only connection outside a transaction. The method returns the
    // verified row for this message, owner and peer, or null when there is none. LIMIT 1 means
    // that only the first row is used if several match.
    return performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 3;
        _stmt.bindText(_argIndex, peer);
        // Column positions are looked up by name before stepping, so SELECT * does not depend on
        // the table's column order. getColumnIndexOrThrow throws if a column is missing.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfPeer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peer");
        final int _columnIndexOfReference = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reference");
        final int _columnIndexOfEditReference = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editReference");
        final int _columnIndexOfReactionReference = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reactionReference");
        final int _columnIndexOfReadReference = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "readReference");
        final VerifiedMessageReference _result;
        // The text columns are read without null checks, so this mapping expects them to be
        // non-NULL in the table.
        if (_stmt.step()) {
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpPeer;
          _tmpPeer = _stmt.getText(_columnIndexOfPeer);
          final String _tmpReference;
          _tmpReference = _stmt.getText(_columnIndexOfReference);
          final String _tmpEditReference;
          _tmpEditReference = _stmt.getText(_columnIndexOfEditReference);
          final String _tmpReactionReference;
          _tmpReactionReference = _stmt.getText(_columnIndexOfReactionReference);
          final String _tmpReadReference;
          _tmpReadReference = _stmt.getText(_columnIndexOfReadReference);
          _result = new VerifiedMessageReference(_tmpMessageId,_tmpOwnerJid,_tmpPeer,_tmpReference,_tmpEditReference,_tmpReactionReference,_tmpReadReference);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object retained(@NonNull final String ownerJid, @NonNull final String peer,
      final long messageId, @NonNull final Continuation<? super String> $completion) {
    final String _sql = "SELECT reference FROM encrypted_verified_refs WHERE messageId=? AND ownerJid=? AND peer=? LIMIT 1";
    // Fetches only the base reference and skips the other three columns.
    return performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 3;
        _stmt.bindText(_argIndex, peer);
        final String _result;
        // A null result covers two cases the caller cannot tell apart: there is no row for this
        // message, or the row's reference column is NULL.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object candidates(@NonNull final String ownerJid, @NonNull final String peer,
      @NonNull final String encryptedReference, final boolean expectedSentByMe,
      @NonNull final Continuation<? super List<ChatMessage>> $completion) {
    // Finds chat messages whose control row for this owner and peer carries encryptedReference.
    // Results are limited to encrypted messages in the same conversation, where peer doubles as
    // the message's contactJid, and to the expected direction. Rows come newest first by control
    // messageId, capped at 16, so older matches beyond that are dropped; an empty list means no
    // match.
    final String _sql = "SELECT m.* FROM encrypted_control_refs c JOIN chat_messages m ON m.id=c.messageId WHERE c.ownerJid=? AND c.peer=? AND c.reference=? AND m.ownerJid=? AND m.contactJid=? AND m.isSentByMe=? AND m.isEncrypted=1 ORDER BY c.messageId DESC LIMIT 16";
    return performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 3;
        _stmt.bindText(_argIndex, encryptedReference);
        _argIndex = 4;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 5;
        _stmt.bindText(_argIndex, peer);
        _argIndex = 6;
        // The boolean is stored as an integer, so it is bound as 1 or 0 for comparison with
        // isSentByMe.
        final int _tmp = expectedSentByMe ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // Column indices are resolved by name once, before the first step, and reused for every
        // row. getColumnIndexOrThrow throws if the message table lacks one of these columns.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfIsSentByMe = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSentByMe");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfStanzaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stanzaId");
        final int _columnIndexOfArchiveUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "archiveUid");
        final int _columnIndexOfIsGroupChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroupChat");
        final int _columnIndexOfSenderNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderNickname");
        final int _columnIndexOfRawXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rawXml");
        final int _columnIndexOfMediaUrlsSerialized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrlsSerialized");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfParticipantJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "participantJid");
        final int _columnIndexOfReplyToId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replyToId");
        final int _columnIndexOfReplyToNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replyToNickname");
        final int _columnIndexOfReplyToBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replyToBody");
        final int _columnIndexOfIsMention = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMention");
        final int _columnIndexOfMentionTrigger = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mentionTrigger");
        final int _columnIndexOfIsEdited = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEdited");
        final int _columnIndexOfViewOnceOpened = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewOnceOpened");
        final int _columnIndexOfIsRetracted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRetracted");
        final int _columnIndexOfRoomScope = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomScope");
        final int _columnIndexOfRoomActorToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomActorToken");
        final int _columnIndexOfRoomOccupantId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomOccupantId");
        final int _columnIndexOfHiddenByRoomIgnore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hiddenByRoomIgnore");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEncrypted");
        final List<ChatMessage> _result = new ArrayList<ChatMessage>();
        // Each step yields one message. The loop ends when step returns false, so a query with no
        // match returns an empty list, never null.
        while (_stmt.step()) {
          final ChatMessage _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final String _tmpBody;
          _tmpBody = _stmt.getText(_columnIndexOfBody);
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final boolean _tmpIsSentByMe;
          final int _tmp_1;
          // Booleans are stored as integers and read back as true for any non-zero value.
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsSentByMe));
          _tmpIsSentByMe = _tmp_1 != 0;
          final MessageStatus _tmpStatus;
          final String _tmp_2;
          _tmp_2 = _stmt.getText(_columnIndexOfStatus);
          // Status text goes through the converter below. An unknown value is reported and becomes
          // null, and that null is passed on to the ChatMessage being built.
          _tmpStatus = __MessageStatus_stringToEnum(_tmp_2);
          final String _tmpStanzaId;
          // Nullable columns are checked with isNull first, so SQL NULL becomes Java null. Columns
          // read without this check, such as body and mediaUrlsSerialized, are expected to be
          // non-NULL.
          if (_stmt.isNull(_columnIndexOfStanzaId)) {
            _tmpStanzaId = null;
          } else {
            _tmpStanzaId = _stmt.getText(_columnIndexOfStanzaId);
          }
          final String _tmpArchiveUid;
          if (_stmt.isNull(_columnIndexOfArchiveUid)) {
            _tmpArchiveUid = null;
          } else {
            _tmpArchiveUid = _stmt.getText(_columnIndexOfArchiveUid);
          }
          final boolean _tmpIsGroupChat;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsGroupChat));
          _tmpIsGroupChat = _tmp_3 != 0;
          final String _tmpSenderNickname;
          if (_stmt.isNull(_columnIndexOfSenderNickname)) {
            _tmpSenderNickname = null;
          } else {
            _tmpSenderNickname = _stmt.getText(_columnIndexOfSenderNickname);
          }
          final String _tmpRawXml;
          if (_stmt.isNull(_columnIndexOfRawXml)) {
            _tmpRawXml = null;
          } else {
            _tmpRawXml = _stmt.getText(_columnIndexOfRawXml);
          }
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          final String _tmp_4;
          _tmp_4 = _stmt.getText(_columnIndexOfType);
          _tmpType = __MessageType_stringToEnum(_tmp_4);
          final String _tmpParticipantJid;
          if (_stmt.isNull(_columnIndexOfParticipantJid)) {
            _tmpParticipantJid = null;
          } else {
            _tmpParticipantJid = _stmt.getText(_columnIndexOfParticipantJid);
          }
          final Long _tmpReplyToId;
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null;
          } else {
            // replyToId is boxed, so a NULL reply stays distinct from an id of 0.
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId);
          }
          final String _tmpReplyToNickname;
          if (_stmt.isNull(_columnIndexOfReplyToNickname)) {
            _tmpReplyToNickname = null;
          } else {
            _tmpReplyToNickname = _stmt.getText(_columnIndexOfReplyToNickname);
          }
          final String _tmpReplyToBody;
          if (_stmt.isNull(_columnIndexOfReplyToBody)) {
            _tmpReplyToBody = null;
          } else {
            _tmpReplyToBody = _stmt.getText(_columnIndexOfReplyToBody);
          }
          final boolean _tmpIsMention;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsMention));
          _tmpIsMention = _tmp_5 != 0;
          final String _tmpMentionTrigger;
          if (_stmt.isNull(_columnIndexOfMentionTrigger)) {
            _tmpMentionTrigger = null;
          } else {
            _tmpMentionTrigger = _stmt.getText(_columnIndexOfMentionTrigger);
          }
          final boolean _tmpIsEdited;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfIsEdited));
          _tmpIsEdited = _tmp_6 != 0;
          final boolean _tmpViewOnceOpened;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfViewOnceOpened));
          _tmpViewOnceOpened = _tmp_7 != 0;
          final boolean _tmpIsRetracted;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfIsRetracted));
          _tmpIsRetracted = _tmp_8 != 0;
          final String _tmpRoomScope;
          if (_stmt.isNull(_columnIndexOfRoomScope)) {
            _tmpRoomScope = null;
          } else {
            _tmpRoomScope = _stmt.getText(_columnIndexOfRoomScope);
          }
          final String _tmpRoomActorToken;
          if (_stmt.isNull(_columnIndexOfRoomActorToken)) {
            _tmpRoomActorToken = null;
          } else {
            _tmpRoomActorToken = _stmt.getText(_columnIndexOfRoomActorToken);
          }
          final String _tmpRoomOccupantId;
          if (_stmt.isNull(_columnIndexOfRoomOccupantId)) {
            _tmpRoomOccupantId = null;
          } else {
            _tmpRoomOccupantId = _stmt.getText(_columnIndexOfRoomOccupantId);
          }
          final boolean _tmpHiddenByRoomIgnore;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfHiddenByRoomIgnore));
          _tmpHiddenByRoomIgnore = _tmp_9 != 0;
          final boolean _tmpIsEncrypted;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
          _tmpIsEncrypted = _tmp_10 != 0;
          // Values are positional and must match the order of the ChatMessage constructor exactly.
          // Adding a column means updating both the index lookups above and this call.
          _item = new ChatMessage(_tmpId,_tmpOwnerJid,_tmpContactJid,_tmpBody,_tmpTimestamp,_tmpIsSentByMe,_tmpStatus,_tmpStanzaId,_tmpArchiveUid,_tmpIsGroupChat,_tmpSenderNickname,_tmpRawXml,_tmpMediaUrlsSerialized,_tmpType,_tmpParticipantJid,_tmpReplyToId,_tmpReplyToNickname,_tmpReplyToBody,_tmpIsMention,_tmpMentionTrigger,_tmpIsEdited,_tmpViewOnceOpened,_tmpIsRetracted,_tmpRoomScope,_tmpRoomActorToken,_tmpRoomOccupantId,_tmpHiddenByRoomIgnore,_tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object roomCandidates(@NonNull final String roomJid, @NonNull final String roomTopic,
      @NonNull final String muc, @NonNull final Continuation<? super List<ChatMessage>> $completion) {
    // The room version of candidates. roomJid is matched as the owner on both the control row and
    // the message, roomTopic as the peer and as the message's contactJid, and muc as the control
    // reference. Only encrypted group-chat messages qualify, in either direction because
    // isSentByMe is not filtered. Rows come newest first by control messageId, capped at 128.
    final String _sql = "SELECT m.* FROM encrypted_control_refs c JOIN chat_messages m ON m.id=c.messageId WHERE c.ownerJid=? AND c.peer=? AND c.reference=? AND m.ownerJid=? AND m.contactJid=? AND m.isGroupChat=1 AND m.isEncrypted=1 ORDER BY c.messageId DESC LIMIT 128";
    return performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // There are five arguments. roomJid and roomTopic are each bound twice, once for the
        // control row and once for the message row, with muc between them as the reference.
        _stmt.bindText(_argIndex, roomJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, roomTopic);
        _argIndex = 3;
        _stmt.bindText(_argIndex, muc);
        _argIndex = 4;
        _stmt.bindText(_argIndex, roomJid);
        _argIndex = 5;
        _stmt.bindText(_argIndex, roomTopic);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfIsSentByMe = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSentByMe");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfStanzaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stanzaId");
        final int _columnIndexOfArchiveUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "archiveUid");
        final int _columnIndexOfIsGroupChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroupChat");
        final int _columnIndexOfSenderNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderNickname");
        final int _columnIndexOfRawXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rawXml");
        final int _columnIndexOfMediaUrlsSerialized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrlsSerialized");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfParticipantJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "participantJid");
        final int _columnIndexOfReplyToId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replyToId");
        final int _columnIndexOfReplyToNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replyToNickname");
        final int _columnIndexOfReplyToBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replyToBody");
        final int _columnIndexOfIsMention = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMention");
        final int _columnIndexOfMentionTrigger = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mentionTrigger");
        final int _columnIndexOfIsEdited = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEdited");
        final int _columnIndexOfViewOnceOpened = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewOnceOpened");
        final int _columnIndexOfIsRetracted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRetracted");
        final int _columnIndexOfRoomScope = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomScope");
        final int _columnIndexOfRoomActorToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomActorToken");
        final int _columnIndexOfRoomOccupantId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomOccupantId");
        final int _columnIndexOfHiddenByRoomIgnore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hiddenByRoomIgnore");
        final int _columnIndexOfIsEncrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEncrypted");
        final List<ChatMessage> _result = new ArrayList<ChatMessage>();
        // Rows are mapped exactly as in candidates, so both loops must change together when
        // ChatMessage gains or loses a field.
        while (_stmt.step()) {
          final ChatMessage _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final String _tmpBody;
          _tmpBody = _stmt.getText(_columnIndexOfBody);
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final boolean _tmpIsSentByMe;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsSentByMe));
          _tmpIsSentByMe = _tmp != 0;
          final MessageStatus _tmpStatus;
          final String _tmp_1;
          _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          _tmpStatus = __MessageStatus_stringToEnum(_tmp_1);
          final String _tmpStanzaId;
          if (_stmt.isNull(_columnIndexOfStanzaId)) {
            _tmpStanzaId = null;
          } else {
            _tmpStanzaId = _stmt.getText(_columnIndexOfStanzaId);
          }
          final String _tmpArchiveUid;
          if (_stmt.isNull(_columnIndexOfArchiveUid)) {
            _tmpArchiveUid = null;
          } else {
            _tmpArchiveUid = _stmt.getText(_columnIndexOfArchiveUid);
          }
          final boolean _tmpIsGroupChat;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsGroupChat));
          _tmpIsGroupChat = _tmp_2 != 0;
          final String _tmpSenderNickname;
          if (_stmt.isNull(_columnIndexOfSenderNickname)) {
            _tmpSenderNickname = null;
          } else {
            _tmpSenderNickname = _stmt.getText(_columnIndexOfSenderNickname);
          }
          final String _tmpRawXml;
          if (_stmt.isNull(_columnIndexOfRawXml)) {
            _tmpRawXml = null;
          } else {
            _tmpRawXml = _stmt.getText(_columnIndexOfRawXml);
          }
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          final String _tmp_3;
          _tmp_3 = _stmt.getText(_columnIndexOfType);
          _tmpType = __MessageType_stringToEnum(_tmp_3);
          final String _tmpParticipantJid;
          if (_stmt.isNull(_columnIndexOfParticipantJid)) {
            _tmpParticipantJid = null;
          } else {
            _tmpParticipantJid = _stmt.getText(_columnIndexOfParticipantJid);
          }
          final Long _tmpReplyToId;
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null;
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId);
          }
          final String _tmpReplyToNickname;
          if (_stmt.isNull(_columnIndexOfReplyToNickname)) {
            _tmpReplyToNickname = null;
          } else {
            _tmpReplyToNickname = _stmt.getText(_columnIndexOfReplyToNickname);
          }
          final String _tmpReplyToBody;
          if (_stmt.isNull(_columnIndexOfReplyToBody)) {
            _tmpReplyToBody = null;
          } else {
            _tmpReplyToBody = _stmt.getText(_columnIndexOfReplyToBody);
          }
          final boolean _tmpIsMention;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsMention));
          _tmpIsMention = _tmp_4 != 0;
          final String _tmpMentionTrigger;
          if (_stmt.isNull(_columnIndexOfMentionTrigger)) {
            _tmpMentionTrigger = null;
          } else {
            _tmpMentionTrigger = _stmt.getText(_columnIndexOfMentionTrigger);
          }
          final boolean _tmpIsEdited;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsEdited));
          _tmpIsEdited = _tmp_5 != 0;
          final boolean _tmpViewOnceOpened;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfViewOnceOpened));
          _tmpViewOnceOpened = _tmp_6 != 0;
          final boolean _tmpIsRetracted;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfIsRetracted));
          _tmpIsRetracted = _tmp_7 != 0;
          final String _tmpRoomScope;
          if (_stmt.isNull(_columnIndexOfRoomScope)) {
            _tmpRoomScope = null;
          } else {
            _tmpRoomScope = _stmt.getText(_columnIndexOfRoomScope);
          }
          final String _tmpRoomActorToken;
          if (_stmt.isNull(_columnIndexOfRoomActorToken)) {
            _tmpRoomActorToken = null;
          } else {
            _tmpRoomActorToken = _stmt.getText(_columnIndexOfRoomActorToken);
          }
          final String _tmpRoomOccupantId;
          if (_stmt.isNull(_columnIndexOfRoomOccupantId)) {
            _tmpRoomOccupantId = null;
          } else {
            _tmpRoomOccupantId = _stmt.getText(_columnIndexOfRoomOccupantId);
          }
          final boolean _tmpHiddenByRoomIgnore;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfHiddenByRoomIgnore));
          _tmpHiddenByRoomIgnore = _tmp_8 != 0;
          final boolean _tmpIsEncrypted;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsEncrypted));
          _tmpIsEncrypted = _tmp_9 != 0;
          _item = new ChatMessage(_tmpId,_tmpOwnerJid,_tmpContactJid,_tmpBody,_tmpTimestamp,_tmpIsSentByMe,_tmpStatus,_tmpStanzaId,_tmpArchiveUid,_tmpIsGroupChat,_tmpSenderNickname,_tmpRawXml,_tmpMediaUrlsSerialized,_tmpType,_tmpParticipantJid,_tmpReplyToId,_tmpReplyToNickname,_tmpReplyToBody,_tmpIsMention,_tmpMentionTrigger,_tmpIsEdited,_tmpViewOnceOpened,_tmpIsRetracted,_tmpRoomScope,_tmpRoomActorToken,_tmpRoomOccupantId,_tmpHiddenByRoomIgnore,_tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Maps stored status text to MessageStatus by an exact, case-sensitive match on the constant
  // names. Unknown text is reported through ErrorReporter and returned as null instead of
  // throwing. A NULL column never reaches the default branch, because switching on a null String
  // throws NullPointerException.
  private MessageStatus __MessageStatus_stringToEnum(final String _value) {
    switch (_value) {
      // These names must stay equal to the status literals in the SQL of markEncryptedReadThrough.
      // Otherwise rows that method touches would no longer convert.
      case "PENDING": return MessageStatus.PENDING;
      case "SENT": return MessageStatus.SENT;
      case "DELIVERED": return MessageStatus.DELIVERED;
      case "READ": return MessageStatus.READ;
      case "FAILED": return MessageStatus.FAILED;
      case "UNREAD": return MessageStatus.UNREAD;
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  // Uses the same scheme for MessageType: exact names map to their constants, and anything else is
  // reported and yields null. A null input throws before any case is tried.
  private MessageType __MessageType_stringToEnum(final String _value) {
    switch (_value) {
      case "CHAT": return MessageType.CHAT;
      case "NOTIFICATION": return MessageType.NOTIFICATION;
      case "PRESENCE_UPDATE": return MessageType.PRESENCE_UPDATE;
      case "CALL_EVENT": return MessageType.CALL_EVENT;
      case "JOIN": return MessageType.JOIN;
      case "LEAVE": return MessageType.LEAVE;
      case "SUBJECT_CHANGE": return MessageType.SUBJECT_CHANGE;
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}
