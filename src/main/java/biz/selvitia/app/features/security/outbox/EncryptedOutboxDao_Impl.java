/*
 * Persists an encrypted outgoing-message queue for one account at a time and moves it forward. The
 * data lives in four tables: chat_messages, encrypted_outbox, encrypted_message_payloads and
 * encrypted_control_refs. Four insert adapters bind entity fields to positional INSERT OR ABORT
 * statements. Single-statement reads and updates run on a connection borrowed from the shared
 * RoomDatabase, while multi-step operations reuse the superclass bodies wrapped in one
 * transaction. Outbox rows move from STAGED to PREPARED to DISPATCHED, and every update checks the
 * current phase, so a stale caller changes zero rows and can tell it lost.
 */
package biz.selvitia.app.features.security.outbox;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.MessageStatus;
import biz.selvitia.app.features.chat.model.MessageType;
import biz.selvitia.app.features.security.messages.EncryptedControlReference;
import biz.selvitia.app.features.security.messages.EncryptedMessagePayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements every abstract query method of EncryptedOutboxDao directly, while the transactional
 * methods run the superclass bodies through EncryptedOutboxDao_Impl.super so those bodies can call
 * the query methods defined here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EncryptedOutboxDao_Impl extends EncryptedOutboxDao {
  // Shared database handle. Every method passes it to DBUtil, which lends a connection for one
  // call and, when asked, opens a transaction around it.
  private final RoomDatabase __db;

  // The adapters are built once in the constructor and reused. Each pairs a fixed INSERT text with
  // a bind method whose parameter positions must follow that text's column list exactly.
  private final EntityInsertAdapter<ChatMessage> __insertAdapterOfChatMessage;

  private final EntityInsertAdapter<EncryptedOutboxEntry> __insertAdapterOfEncryptedOutboxEntry;

  private final EntityInsertAdapter<EncryptedMessagePayload> __insertAdapterOfEncryptedMessagePayload;

  private final EntityInsertAdapter<EncryptedControlReference> __insertAdapterOfEncryptedControlReference;

  public EncryptedOutboxDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChatMessage = new EntityInsertAdapter<ChatMessage>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid itself, for
        // example 42 after 41. A nonzero id is kept as given. OR ABORT makes any constraint
        // conflict throw and undo this statement.
        return "INSERT OR ABORT INTO `chat_messages` (`id`,`ownerJid`,`contactJid`,`body`,`timestamp`,`isSentByMe`,`status`,`stanzaId`,`archiveUid`,`isGroupChat`,`senderNickname`,`rawXml`,`mediaUrlsSerialized`,`type`,`participantJid`,`replyToId`,`replyToNickname`,`replyToBody`,`isMention`,`mentionTrigger`,`isEdited`,`viewOnceOpened`,`isRetracted`,`roomScope`,`roomActorToken`,`roomOccupantId`,`hiddenByRoomIgnore`,`isEncrypted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ChatMessage entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getContactJid());
        statement.bindText(4, entity.getBody());
        statement.bindLong(5, entity.getTimestamp());
        // Booleans are stored as 1 and 0. The queries below filter on isSentByMe=1, isGroupChat=0,
        // isEncrypted=1 and isRetracted=0, so this encoding must not change.
        final int _tmp = entity.isSentByMe() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // Status is stored by constant name. pendingIds matches the literals 'PENDING' and
        // 'FAILED', so renaming those constants would drop messages from that query without any
        // error.
        final String _tmp_1 = __MessageStatus_enumToString(entity.getStatus());
        statement.bindText(7, _tmp_1);
        // Nullable columns get an explicit NULL. The outbox queries join on m.stanzaId=o.stanzaId,
        // and NULL never equals anything, so a stub stored without a stanzaId is never matched to
        // an outbox entry.
        if (entity.getStanzaId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getStanzaId());
        }
        if (entity.getArchiveUid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getArchiveUid());
        }
        final int _tmp_2 = entity.isGroupChat() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        if (entity.getSenderNickname() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getSenderNickname());
        }
        if (entity.getRawXml() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getRawXml());
        }
        // Bound without a null check, so mediaUrlsSerialized must be non-null on the entity, as
        // must ownerJid, contactJid and body.
        statement.bindText(13, entity.getMediaUrlsSerialized());
        final String _tmp_3 = __MessageType_enumToString(entity.getType());
        statement.bindText(14, _tmp_3);
        if (entity.getParticipantJid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getParticipantJid());
        }
        // replyToId is a nullable boxed number and is unboxed for bindLong only after the null
        // test.
        if (entity.getReplyToId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getReplyToId());
        }
        if (entity.getReplyToNickname() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getReplyToNickname());
        }
        if (entity.getReplyToBody() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getReplyToBody());
        }
        final int _tmp_4 = entity.isMention() ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        if (entity.getMentionTrigger() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getMentionTrigger());
        }
        final int _tmp_5 = entity.isEdited() ? 1 : 0;
        statement.bindLong(21, _tmp_5);
        final int _tmp_6 = entity.getViewOnceOpened() ? 1 : 0;
        statement.bindLong(22, _tmp_6);
        final int _tmp_7 = entity.isRetracted() ? 1 : 0;
        statement.bindLong(23, _tmp_7);
        if (entity.getRoomScope() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getRoomScope());
        }
        if (entity.getRoomActorToken() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getRoomActorToken());
        }
        if (entity.getRoomOccupantId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getRoomOccupantId());
        }
        final int _tmp_8 = entity.getHiddenByRoomIgnore() ? 1 : 0;
        statement.bindLong(27, _tmp_8);
        // isEncrypted must be 1 for this message to appear in pendingIds, dispatchedBatch and
        // read.
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(28, _tmp_9);
      }
    };
    // Every outbox column is bound without a null check, so stanzaId, draftId, sealedDraft and the
    // other entry fields must all be non-null.
    this.__insertAdapterOfEncryptedOutboxEntry = new EntityInsertAdapter<EncryptedOutboxEntry>() {
      @Override
      protected String createQuery() {
        // Plain positional insert with no replace clause. A constraint conflict throws rather than
        // overwriting an existing entry.
        return "INSERT OR ABORT INTO `encrypted_outbox` (`messageId`,`ownerJid`,`contactJid`,`stanzaId`,`draftId`,`sealedDraft`,`phase`,`senderEpoch`,`recipientEpoch`,`sealedBytes`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final EncryptedOutboxEntry entity) {
        statement.bindLong(1, entity.getMessageId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getContactJid());
        statement.bindText(4, entity.getStanzaId());
        statement.bindText(5, entity.getDraftId());
        statement.bindText(6, entity.getSealedDraft());
        // Phase is stored as its constant name, and the UPDATE statements below compare against
        // the same literal strings.
        final String _tmp = __EncryptedOutboxPhase_enumToString(entity.getPhase());
        statement.bindText(7, _tmp);
        statement.bindLong(8, entity.getSenderEpoch());
        statement.bindLong(9, entity.getRecipientEpoch());
        // sealedBytes is the value that usage sums per owner. updateStagedDraft is the only
        // statement here that rewrites it afterwards.
        statement.bindLong(10, entity.getSealedBytes());
      }
    };
    // Payload rows carry no ownerJid column. Every read or update of them scopes to the owner
    // through a join or an EXISTS on encrypted_outbox.
    this.__insertAdapterOfEncryptedMessagePayload = new EntityInsertAdapter<EncryptedMessagePayload>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `encrypted_message_payloads` (`messageId`,`ciphertext`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final EncryptedMessagePayload entity) {
        statement.bindLong(1, entity.getMessageId());
        // ciphertext is the only nullable payload column. A NULL stored here comes back as null
        // from payload and can never satisfy replacePreparedPayload's ciphertext=? test.
        if (entity.getCiphertext() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCiphertext());
        }
      }
    };
    // Control references are stored per owner and messageId and are read back only through
    // controlReference, which takes the first match.
    this.__insertAdapterOfEncryptedControlReference = new EntityInsertAdapter<EncryptedControlReference>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `encrypted_control_refs` (`messageId`,`ownerJid`,`peer`,`reference`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final EncryptedControlReference entity) {
        statement.bindLong(1, entity.getMessageId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getPeer());
        statement.bindText(4, entity.getReference());
      }
    };
  }

  // Runs the superclass enqueue inside one suspending transaction. All rows it writes commit
  // together; if any step throws, for example on an INSERT OR ABORT conflict, none of them
  // persist. The lambda's _cont stands in for $completion so the superclass body suspends within
  // the transaction.
  @Override
  public Object enqueue(final EncryptedDraftContext context, final String ownerJid,
      final String contactJid, final long timestamp, final String ciphertext,
      final Continuation<? super Long> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return EncryptedOutboxDao_Impl.super.enqueue(context, ownerJid, contactJid, timestamp, ciphertext, _cont);
    }, $completion);
  }

  @Override
  public Object insertStub(final ChatMessage stub, final Continuation<? super Long> $completion) {
    // The flags are read-only false and in-transaction true: one writable statement in its own
    // transaction, or nested in the surrounding one when reached from a transactional method.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Returns the rowid the insert produced. It differs from stub.getId() whenever that was 0.
      return __insertAdapterOfChatMessage.insertAndReturnId(_connection, stub);
    }, $completion);
  }

  @Override
  public Object insertEntry(final EncryptedOutboxEntry entry,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The insert result is discarded and Unit is returned. A failure surfaces only as the thrown
      // exception.
      __insertAdapterOfEncryptedOutboxEntry.insert(_connection, entry);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertPayload(final EncryptedMessagePayload payload,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfEncryptedMessagePayload.insert(_connection, payload);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertControl(final EncryptedControlReference control,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfEncryptedControlReference.insert(_connection, control);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Finds up to limit outbox messageIds still waiting to be sent for the owner, oldest id first.
  // The matching chat row must share owner, contact and stanzaId with the entry and be an
  // encrypted, outgoing, one-to-one, unretracted message whose status is PENDING or FAILED. The
  // entry must be STAGED or PREPARED. Example: entries 5 (STAGED, PENDING), 7 (DISPATCHED) and 9
  // (PREPARED, FAILED) with limit 10 return [5, 9].
  @Override
  public Object pendingIds(final String ownerJid, final int limit,
      final Continuation<? super List<Long>> $completion) {
    final String _sql = "SELECT o.messageId FROM encrypted_outbox o INNER JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=? AND m.ownerJid=o.ownerJid AND m.contactJid=o.contactJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND m.isRetracted=0 AND o.phase IN ('STAGED','PREPARED') AND m.status IN ('PENDING','FAILED') ORDER BY o.messageId LIMIT ?";
    // Read-only and outside a transaction, so the list is a snapshot. An entry may change phase
    // before the caller acts on it, and the phase-guarded updates below detect that by returning
    // 0.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        // limit is bound as a long. In SQLite a negative LIMIT means no upper bound, and 0 yields
        // an empty list.
        _stmt.bindLong(_argIndex, limit);
        final List<Long> _result = new ArrayList<Long>();
        while (_stmt.step()) {
          final long _item;
          _item = _stmt.getLong(0);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Pages through the owner's DISPATCHED entries in messageId order, starting after cursor. A
  // first call with cursor 0 and limit 50 returns up to 50 rows; passing the last messageId
  // returned as the next cursor continues without repeats. Unlike pendingIds, it neither excludes
  // retracted messages nor checks message status.
  @Override
  public Object dispatchedBatch(final String ownerJid, final long cursor, final int limit,
      final Continuation<? super List<EncryptedOutboxEntry>> $completion) {
    final String _sql = "SELECT o.* FROM encrypted_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=? AND m.ownerJid=o.ownerJid AND m.contactJid=o.contactJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND o.phase='DISPATCHED' AND o.messageId>? ORDER BY o.messageId LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, cursor);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, limit);
        // Column positions are looked up by name once before the loop, so a missing column throws
        // instead of reading the wrong field.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfStanzaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stanzaId");
        final int _columnIndexOfDraftId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "draftId");
        final int _columnIndexOfSealedDraft = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sealedDraft");
        final int _columnIndexOfPhase = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phase");
        final int _columnIndexOfSenderEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderEpoch");
        final int _columnIndexOfRecipientEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipientEpoch");
        final int _columnIndexOfSealedBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sealedBytes");
        final List<EncryptedOutboxEntry> _result = new ArrayList<EncryptedOutboxEntry>();
        while (_stmt.step()) {
          final EncryptedOutboxEntry _item;
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpDraftId;
          _tmpDraftId = _stmt.getText(_columnIndexOfDraftId);
          final String _tmpSealedDraft;
          _tmpSealedDraft = _stmt.getText(_columnIndexOfSealedDraft);
          final EncryptedOutboxPhase _tmpPhase;
          final String _tmp;
          _tmp = _stmt.getText(_columnIndexOfPhase);
          // An unrecognised phase string throws IllegalArgumentException, which fails the whole
          // batch rather than skipping that row.
          _tmpPhase = __EncryptedOutboxPhase_stringToEnum(_tmp);
          final long _tmpSenderEpoch;
          _tmpSenderEpoch = _stmt.getLong(_columnIndexOfSenderEpoch);
          final long _tmpRecipientEpoch;
          _tmpRecipientEpoch = _stmt.getLong(_columnIndexOfRecipientEpoch);
          final int _tmpSealedBytes;
          // sealedBytes is read as a long and narrowed to int, so only values within int range
          // round-trip intact.
          _tmpSealedBytes = (int) (_stmt.getLong(_columnIndexOfSealedBytes));
          _item = new EncryptedOutboxEntry(_tmpMessageId,_tmpOwnerJid,_tmpContactJid,_tmpStanzaId,_tmpDraftId,_tmpSealedDraft,_tmpPhase,_tmpSenderEpoch,_tmpRecipientEpoch,_tmpSealedBytes);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Runs the superclass prepare in one transaction. Its Boolean result passes through unchanged,
  // and a throw rolls back every write the body made.
  @Override
  public Object prepare(final String ownerJid, final long messageId,
      final PreparedEncryptedMessage prepared, final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return EncryptedOutboxDao_Impl.super.prepare(ownerJid, messageId, prepared, _cont);
    }, $completion);
  }

  // Runs the superclass beginDispatch in one transaction, so all statements it issues see one
  // consistent state and commit or roll back together.
  @Override
  public Object beginDispatch(final String ownerJid, final long messageId,
      final Continuation<? super EncryptedOutboxPacket> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return EncryptedOutboxDao_Impl.super.beginDispatch(ownerJid, messageId, _cont);
    }, $completion);
  }

  // Transactional wrapper for the superclass refreshPrepared. The packet and refreshed arguments
  // are passed through untouched.
  @Override
  public Object refreshPrepared(final String ownerJid, final long messageId,
      final EncryptedOutboxPacket packet, final PreparedEncryptedMessage refreshed,
      final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return EncryptedOutboxDao_Impl.super.refreshPrepared(ownerJid, messageId, packet, refreshed, _cont);
    }, $completion);
  }

  // Transactional wrapper for the superclass checkpointStaged. Any conditional updates it issues,
  // such as updateStagedDraft, commit together with the rest of its work.
  @Override
  public Object checkpointStaged(final String ownerJid, final long messageId,
      final String oldDraftId, final String newSealedDraft,
      final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return EncryptedOutboxDao_Impl.super.checkpointStaged(ownerJid, messageId, oldDraftId, newSealedDraft, _cont);
    }, $completion);
  }

  // Even this packet lookup runs inside a transaction, so every statement the superclass body
  // issues observes the same committed state.
  @Override
  public Object preparedPacket(final String ownerJid, final long messageId,
      final Continuation<? super EncryptedOutboxPacket> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return EncryptedOutboxDao_Impl.super.preparedPacket(ownerJid, messageId, _cont);
    }, $completion);
  }

  // Moves an entry from STAGED to PREPARED and records both epochs in the same statement. It
  // returns the number of rows changed: 0 means no STAGED entry with this owner and messageId
  // existed, for instance because a concurrent caller already advanced it.
  @Override
  public Object markPrepared(final String ownerJid, final long messageId,
      final long senderEpoch, final long recipientEpoch,
      final Continuation<? super Integer> $completion) {
    final String _sql = "UPDATE encrypted_outbox SET phase='PREPARED', senderEpoch=?, recipientEpoch=? WHERE ownerJid=? AND messageId=? AND phase='STAGED'";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, senderEpoch);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, recipientEpoch);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, messageId);
        _stmt.step();
        // The change count comes from the connection immediately after step. It therefore reflects
        // this UPDATE, which was the last statement run on the connection.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object markDispatched(final String ownerJid, final long messageId,
      final Continuation<? super Integer> $completion) {
    // Advances PREPARED to DISPATCHED. A STAGED entry cannot skip straight to DISPATCHED, and
    // repeating the call returns 0 because the phase no longer matches.
    final String _sql = "UPDATE encrypted_outbox SET phase='DISPATCHED' WHERE ownerJid=? AND messageId=? AND phase='PREPARED'";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object refreshPreparedEpochs(final String ownerJid, final long messageId,
      final long senderEpoch, final long recipientEpoch,
      final Continuation<? super Integer> $completion) {
    // Rewrites both epochs without changing the phase, and only while the entry is still PREPARED.
    // Once the entry is DISPATCHED, or still STAGED, the call changes nothing and returns 0.
    final String _sql = "UPDATE encrypted_outbox SET senderEpoch=?, recipientEpoch=? WHERE ownerJid=? AND messageId=? AND phase='PREPARED'";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, senderEpoch);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, recipientEpoch);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, messageId);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateStagedDraft(final String ownerJid, final long messageId,
      final String oldSealedDraft, final String newSealedDraft, final int newBytes,
      final Continuation<? super Integer> $completion) {
    // Compare-and-set on the sealed draft. The row changes only if it is STAGED and its
    // sealedDraft still equals oldSealedDraft, so of two writers starting from the same draft only
    // the first succeeds and the second sees 0. sealedBytes is replaced in the same statement,
    // keeping usage consistent with the new draft.
    final String _sql = "UPDATE encrypted_outbox SET sealedDraft=?,sealedBytes=? WHERE ownerJid=? AND messageId=? AND phase='STAGED' AND sealedDraft=?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, newSealedDraft);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, newBytes);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 5;
        _stmt.bindText(_argIndex, oldSealedDraft);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object replacePreparedPayload(final String ownerJid, final long messageId,
      final String oldCiphertext, final String newCiphertext,
      final Continuation<? super Integer> $completion) {
    // Compare-and-set on the payload. The ciphertext is swapped only if it still equals
    // oldCiphertext and an outbox entry with this messageId belongs to ownerJid and is PREPARED.
    // messageId is bound twice because each plain ? takes its own binding: once for the payload
    // row and once inside EXISTS.
    final String _sql = "UPDATE encrypted_message_payloads SET ciphertext=? WHERE messageId=? AND ciphertext=? AND EXISTS(SELECT 1 FROM encrypted_outbox o WHERE o.messageId=? AND o.ownerJid=? AND o.phase='PREPARED')";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, newCiphertext);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 3;
        _stmt.bindText(_argIndex, oldCiphertext);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 5;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object read(final String ownerJid, final long messageId,
      final Continuation<? super EncryptedOutboxEntry> $completion) {
    // Returns the owner's entry for messageId in any phase, or null when there is none. It also
    // returns null when the chat row no longer matches on owner, contact and stanzaId, or is not
    // an encrypted, outgoing, one-to-one message. Retracted messages are still returned here,
    // unlike in pendingIds.
    final String _sql = "SELECT o.* FROM encrypted_outbox o INNER JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=? AND m.ownerJid=o.ownerJid AND m.contactJid=o.contactJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND o.messageId=? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfStanzaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stanzaId");
        final int _columnIndexOfDraftId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "draftId");
        final int _columnIndexOfSealedDraft = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sealedDraft");
        final int _columnIndexOfPhase = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phase");
        final int _columnIndexOfSenderEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderEpoch");
        final int _columnIndexOfRecipientEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipientEpoch");
        final int _columnIndexOfSealedBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sealedBytes");
        final EncryptedOutboxEntry _result;
        // A single step under LIMIT 1 builds at most one entry.
        if (_stmt.step()) {
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpDraftId;
          _tmpDraftId = _stmt.getText(_columnIndexOfDraftId);
          final String _tmpSealedDraft;
          _tmpSealedDraft = _stmt.getText(_columnIndexOfSealedDraft);
          final EncryptedOutboxPhase _tmpPhase;
          final String _tmp;
          _tmp = _stmt.getText(_columnIndexOfPhase);
          _tmpPhase = __EncryptedOutboxPhase_stringToEnum(_tmp);
          final long _tmpSenderEpoch;
          _tmpSenderEpoch = _stmt.getLong(_columnIndexOfSenderEpoch);
          final long _tmpRecipientEpoch;
          _tmpRecipientEpoch = _stmt.getLong(_columnIndexOfRecipientEpoch);
          final int _tmpSealedBytes;
          _tmpSealedBytes = (int) (_stmt.getLong(_columnIndexOfSealedBytes));
          _result = new EncryptedOutboxEntry(_tmpMessageId,_tmpOwnerJid,_tmpContactJid,_tmpStanzaId,_tmpDraftId,_tmpSealedDraft,_tmpPhase,_tmpSenderEpoch,_tmpRecipientEpoch,_tmpSealedBytes);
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
  public Object payload(final String ownerJid, final long messageId,
      final Continuation<? super EncryptedMessagePayload> $completion) {
    // Returns the payload only if an outbox entry with the same messageId belongs to ownerJid. A
    // payload with no outbox row, or one owned by another account, yields null.
    final String _sql = "SELECT p.* FROM encrypted_message_payloads p INNER JOIN encrypted_outbox o ON o.messageId=p.messageId WHERE o.ownerJid=? AND o.messageId=? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfCiphertext = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ciphertext");
        final EncryptedMessagePayload _result;
        if (_stmt.step()) {
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpCiphertext;
          if (_stmt.isNull(_columnIndexOfCiphertext)) {
            _tmpCiphertext = null;
          } else {
            _tmpCiphertext = _stmt.getText(_columnIndexOfCiphertext);
          }
          _result = new EncryptedMessagePayload(_tmpMessageId,_tmpCiphertext);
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
  public Object controlReference(final String ownerJid, final long messageId,
      final Continuation<? super String> $completion) {
    // null covers both "no reference stored" and "a stored NULL", and the return value does not
    // distinguish them.
    final String _sql = "SELECT reference FROM encrypted_control_refs WHERE ownerJid=? AND messageId=? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        final String _result;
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
  public Object hasDrafts(final String ownerJid, final Continuation<? super Boolean> $completion) {
    // True if the owner has any outbox entry at all, in any phase including DISPATCHED.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM encrypted_outbox WHERE ownerJid=?)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final Boolean _result;
        // EXISTS always produces exactly one row holding 0 or 1, so the false branch is only a
        // defensive default.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object usage(final String ownerJid,
      final Continuation<? super EncryptedOutboxUsage> $completion) {
    // An aggregate always returns one row, even for an owner with no entries. COALESCE turns the
    // NULL sum over zero rows into 0, so such an owner gets usage (0, 0) rather than null.
    // Example: entries of 120 and 80 sealedBytes give (2, 200).
    final String _sql = "SELECT COUNT(*) AS entries, COALESCE(SUM(sealedBytes),0) AS bytes FROM encrypted_outbox WHERE ownerJid=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final EncryptedOutboxUsage _result;
        if (_stmt.step()) {
          final long _item;
          // Column 0 is the entry count and column 1 the byte total, passed to
          // EncryptedOutboxUsage in that order.
          _item = _stmt.getLong(0);
          final long _item_1;
          _item_1 = _stmt.getLong(1);
          _result = new EncryptedOutboxUsage(_item,_item_1);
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
  public Object retainedIds(final String ownerJid,
      final Continuation<? super List<Long>> $completion) {
    // Lists at most 128 of the owner's entry ids in ascending order, with no join and no phase
    // filter. When there are more, the lowest ids are the ones returned.
    final String _sql = "SELECT messageId FROM encrypted_outbox WHERE ownerJid=? ORDER BY messageId LIMIT 128";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final List<Long> _result = new ArrayList<Long>();
        while (_stmt.step()) {
          final long _item;
          _item = _stmt.getLong(0);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object hasIdentity(final String ownerJid, final String contactJid, final String stanzaId,
      final Continuation<? super Boolean> $completion) {
    // Checks chat_messages alone for any outgoing message with this owner, contact and stanzaId,
    // whether encrypted or not. No outbox entry is required.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=? AND contactJid=? AND stanzaId=? AND isSentByMe=1)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex = 3;
        _stmt.bindText(_argIndex, stanzaId);
        final Boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Phase names are the stored form. Renaming a constant would leave existing rows unreadable,
  // because the reverse conversion below throws on any text it does not list.
  private String __EncryptedOutboxPhase_enumToString(
      @NonNull final EncryptedOutboxPhase _value) {
    switch (_value) {
      case STAGED: return "STAGED";
      case PREPARED: return "PREPARED";
      case DISPATCHED: return "DISPATCHED";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reverse of the converter above. Its strings must also match the 'STAGED', 'PREPARED' and
  // 'DISPATCHED' literals written directly into the SQL.
  private EncryptedOutboxPhase __EncryptedOutboxPhase_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "STAGED": return EncryptedOutboxPhase.STAGED;
      case "PREPARED": return EncryptedOutboxPhase.PREPARED;
      case "DISPATCHED": return EncryptedOutboxPhase.DISPATCHED;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Only the enum-to-text direction exists, because no method here reads a ChatMessage back.
  private String __MessageStatus_enumToString(@NonNull final MessageStatus _value) {
    switch (_value) {
      case PENDING: return "PENDING";
      case SENT: return "SENT";
      case DELIVERED: return "DELIVERED";
      case READ: return "READ";
      case UNREAD: return "UNREAD";
      case FAILED: return "FAILED";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Message types are stored by constant name. An unlisted value throws before any column is
  // written.
  private String __MessageType_enumToString(@NonNull final MessageType _value) {
    switch (_value) {
      case CHAT: return "CHAT";
      case NOTIFICATION: return "NOTIFICATION";
      case SUBJECT_CHANGE: return "SUBJECT_CHANGE";
      case PRESENCE_UPDATE: return "PRESENCE_UPDATE";
      case JOIN: return "JOIN";
      case LEAVE: return "LEAVE";
      case CALL_EVENT: return "CALL_EVENT";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // No custom type converters are needed: enums are mapped by the private switches above, and
  // every other column is a primitive or a String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
