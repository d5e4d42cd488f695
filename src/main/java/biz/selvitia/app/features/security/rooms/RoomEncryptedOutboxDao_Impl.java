/*
 * Persists the outgoing state of encrypted group-chat messages in SQLite. A chat_messages row
 * holds the visible message, and an encrypted_room_outbox row with the same message id holds its
 * sealed draft and the cryptographic fields produced for sending. An outbox row moves only
 * forward, from STAGED to PREPARED to DISPATCHED, and each write that changes phase or payload
 * repeats the expected current state in its WHERE clause. A returned row count of 0 therefore
 * tells the caller that another path changed the row first. The multi-step operations run their
 * inherited bodies inside one database transaction, and the reads join each outbox row back to its
 * message so that rows whose message no longer matches are skipped.
 */
package biz.selvitia.app.features.security.rooms;

import androidx.sqlite.SQLiteStatement;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;

import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.MessageStatus;
import biz.selvitia.app.features.chat.model.MessageType;
import biz.selvitia.app.features.security.messages.EncryptedControlReference;
import biz.selvitia.app.features.security.outbox.EncryptedDraftContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


/**
 * Every query runs on the single RoomDatabase given to the constructor. The three insert adapters
 * are built once and reused for every insert of their type.
 */
@SuppressWarnings({"unchecked", "cast", "deprecation", "removal"})
public final class RoomEncryptedOutboxDao_Impl extends RoomEncryptedOutboxDao {
  // Database whose connections and transactions every method here goes through, either directly or
  // through the DBUtil helpers.
  private final RoomDatabase __db;

  // Writes a complete chat_messages row. insertStub uses it to create the message that an outbox
  // entry later points at by id.
  private final EntityInsertAdapter<ChatMessage> __insertAdapterOfChatMessage;

  // Writes a complete encrypted_room_outbox row for insertEntry. All later changes to that row go
  // through the conditional UPDATE statements below.
  private final EntityInsertAdapter<RoomEncryptedOutboxEntry> __insertAdapterOfRoomEncryptedOutboxEntry;

  // Writes one encrypted_control_refs row for insertControl.
  private final EntityInsertAdapter<EncryptedControlReference> __insertAdapterOfEncryptedControlReference;

  // Each adapter pairs an INSERT OR ABORT statement with a binder. With OR ABORT, a row that
  // breaks a key or uniqueness constraint makes the insert fail rather than replace the stored
  // row, so the caller sees duplicates as errors.
  public RoomEncryptedOutboxDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChatMessage = new EntityInsertAdapter<ChatMessage>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a message built with id 0 has its key chosen
        // by the database; any other id is stored as given. The column order here must stay in
        // step with bind indexes 1 to 28 below.
        return "INSERT OR ABORT INTO `chat_messages` (`id`,`ownerJid`,`contactJid`,`body`,`timestamp`,`isSentByMe`,`status`,`stanzaId`,`archiveUid`,`isGroupChat`,`senderNickname`,`rawXml`,`mediaUrlsSerialized`,`type`,`participantJid`,`replyToId`,`replyToNickname`,`replyToBody`,`isMention`,`mentionTrigger`,`isEdited`,`viewOnceOpened`,`isRetracted`,`roomScope`,`roomActorToken`,`roomOccupantId`,`hiddenByRoomIgnore`,`isEncrypted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final ChatMessage entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getContactJid());
        statement.bindText(4, entity.getBody());
        statement.bindLong(5, entity.getTimestamp());
        // Booleans are stored as 1 or 0. The queries in this class compare isSentByMe,
        // isGroupChat, isEncrypted and isRetracted against exactly those numbers.
        final int _tmp = entity.isSentByMe() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // Status is stored as the constant's name. holdUnboundDrafts and pendingIds match these
        // same strings, 'PENDING' and 'FAILED'.
        statement.bindText(7, __MessageStatus_enumToString(entity.getStatus()));
        // Nullable fields get an explicit SQL NULL. Owner, contact, body, timestamp, status, media
        // list and type are bound with no null branch.
        final String _tmpStanzaId = entity.getStanzaId();
        if (_tmpStanzaId == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmpStanzaId);
        }
        final String _tmpArchiveUid = entity.getArchiveUid();
        if (_tmpArchiveUid == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmpArchiveUid);
        }
        final int _tmp_1 = entity.isGroupChat() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final String _tmpSenderNickname = entity.getSenderNickname();
        if (_tmpSenderNickname == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmpSenderNickname);
        }
        final String _tmpRawXml = entity.getRawXml();
        if (_tmpRawXml == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmpRawXml);
        }
        statement.bindText(13, entity.getMediaUrlsSerialized());
        statement.bindText(14, __MessageType_enumToString(entity.getType()));
        final String _tmpParticipantJid = entity.getParticipantJid();
        if (_tmpParticipantJid == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmpParticipantJid);
        }
        // replyToId is a boxed Long, so a message with no reply stores NULL rather than 0.
        final Long _tmpReplyToId = entity.getReplyToId();
        if (_tmpReplyToId == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmpReplyToId);
        }
        final String _tmpReplyToNickname = entity.getReplyToNickname();
        if (_tmpReplyToNickname == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, _tmpReplyToNickname);
        }
        final String _tmpReplyToBody = entity.getReplyToBody();
        if (_tmpReplyToBody == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmpReplyToBody);
        }
        final int _tmp_2 = entity.isMention() ? 1 : 0;
        statement.bindLong(19, _tmp_2);
        final String _tmpMentionTrigger = entity.getMentionTrigger();
        if (_tmpMentionTrigger == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, _tmpMentionTrigger);
        }
        final int _tmp_3 = entity.isEdited() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        final int _tmp_4 = entity.getViewOnceOpened() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        final int _tmp_5 = entity.isRetracted() ? 1 : 0;
        statement.bindLong(23, _tmp_5);
        final String _tmpRoomScope = entity.getRoomScope();
        if (_tmpRoomScope == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, _tmpRoomScope);
        }
        final String _tmpRoomActorToken = entity.getRoomActorToken();
        if (_tmpRoomActorToken == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, _tmpRoomActorToken);
        }
        final String _tmpRoomOccupantId = entity.getRoomOccupantId();
        if (_tmpRoomOccupantId == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, _tmpRoomOccupantId);
        }
        final int _tmp_6 = entity.getHiddenByRoomIgnore() ? 1 : 0;
        statement.bindLong(27, _tmp_6);
        // read and pendingIds only accept an outbox row whose message has isEncrypted=1, so this
        // flag must be set on stubs meant for the outbox.
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(28, _tmp_7);
      }
    };
    this.__insertAdapterOfRoomEncryptedOutboxEntry = new EntityInsertAdapter<RoomEncryptedOutboxEntry>() {
      @Override
      @NonNull
      public String createQuery() {
        // messageId is bound as given, with no nullif, so each entry reuses the id of an existing
        // message. Both read and pendingIds join on m.id=o.messageId.
        return "INSERT OR ABORT INTO `encrypted_room_outbox` (`messageId`,`ownerJid`,`roomJid`,`stanzaId`,`draftId`,`sealedDraft`,`sealedBytes`,`phase`,`incarnation`,`groupEpoch`,`manifest`,`senderEpoch`,`senderSigning`,`ciphertext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RoomEncryptedOutboxEntry entity) {
        statement.bindLong(1, entity.getMessageId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getRoomJid());
        statement.bindText(4, entity.getStanzaId());
        statement.bindText(5, entity.getDraftId());
        statement.bindText(6, entity.getSealedDraft());
        statement.bindLong(7, entity.getSealedBytes());
        // Phase is stored as its name, the same strings that the UPDATE statements test for and
        // set.
        statement.bindText(8, __RoomOutboxPhase_enumToString(entity.getPhase()));
        statement.bindLong(9, entity.getIncarnation());
        statement.bindLong(10, entity.getGroupEpoch());
        statement.bindText(11, entity.getManifest());
        statement.bindLong(12, entity.getSenderEpoch());
        statement.bindText(13, entity.getSenderSigning());
        // ciphertext is the only outbox column with a null branch. markPrepared and
        // replacePrepared are the statements here that write it.
        final String _tmpCiphertext = entity.getCiphertext();
        if (_tmpCiphertext == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, _tmpCiphertext);
        }
      }
    };
    this.__insertAdapterOfEncryptedControlReference = new EntityInsertAdapter<EncryptedControlReference>() {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `encrypted_control_refs` (`messageId`,`ownerJid`,`peer`,`reference`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final EncryptedControlReference entity) {
        // All four fields are bound as non-null values; none has a NULL branch.
        statement.bindLong(1, entity.getMessageId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getPeer());
        statement.bindText(4, entity.getReference());
      }
    };
  }

  // Runs the inherited prepare body in one transaction, so every query it issues through this DAO
  // commits together or rolls back if it throws.
  @Override
  public Object prepare(final String ownerJid, final long messageId,
      final RoomMessageContext context, final String wireId,
      final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return RoomEncryptedOutboxDao_Impl.super.prepare(ownerJid, messageId, context, wireId, _cont);
    }, $completion);
  }

  // Same transactional wrapper as prepare, applied to the inherited refreshPrepared body.
  @Override
  public Object refreshPrepared(final String ownerJid, final long messageId,
      final RoomMessageContext context, final String wireId,
      final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return RoomEncryptedOutboxDao_Impl.super.refreshPrepared(ownerJid, messageId, context, wireId, _cont);
    }, $completion);
  }

  // Wraps the inherited beginDispatch in a transaction, so it reads and changes the entry without
  // another write landing in between.
  @Override
  public Object beginDispatch(final String ownerJid, final long messageId,
      final Continuation<? super RoomOutboxPacket> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return RoomEncryptedOutboxDao_Impl.super.beginDispatch(ownerJid, messageId, _cont);
    }, $completion);
  }

  // Wraps the inherited checkpointStaged in a transaction, keeping its compare-and-set on the
  // sealed draft atomic with anything else it does.
  @Override
  public Object checkpointStaged(final String ownerJid, final long messageId,
      final String oldSealedDraft, final String sealedDraft,
      final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return RoomEncryptedOutboxDao_Impl.super.checkpointStaged(ownerJid, messageId, oldSealedDraft, sealedDraft, _cont);
    }, $completion);
  }

  // Wraps the inherited enqueue in a transaction, so the message and outbox inserts it performs
  // either all persist or none do.
  @Override
  public Object enqueue(final EncryptedDraftContext draft, final String ownerJid,
      final String roomJid, final long messageId, final long timestamp, final String stanzaId,
      final Continuation<? super Long> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return RoomEncryptedOutboxDao_Impl.super.enqueue(draft, ownerJid, roomJid, messageId, timestamp, stanzaId, _cont);
    }, $completion);
  }

  @Override
  public Object usage(final String ownerJid,
      final Continuation<? super RoomOutboxUsage> $completion) {
    // Counts one owner's outbox rows of every phase and sums their sealedBytes. For example, rows
    // of 100 and 250 bytes give (2, 350), and no rows give (0, 0) because COALESCE replaces the
    // NULL that SUM returns on an empty set.
    final String _sql = "SELECT COUNT(*) AS entries,COALESCE(SUM(sealedBytes),0) AS bytes FROM encrypted_room_outbox WHERE ownerJid=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final RoomOutboxUsage _result;
        // An aggregate without GROUP BY always yields exactly one row, so this branch is the one
        // that runs.
        if (_stmt.step()) {
          final int _tmpEntries;
          // The count is narrowed to int, matching the type RoomOutboxUsage takes.
          _tmpEntries = (int) (_stmt.getLong(0));
          final long _tmpBytes;
          _tmpBytes = _stmt.getLong(1);
          _result = new RoomOutboxUsage(_tmpEntries, _tmpBytes);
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
  public Object read(final String ownerJid, final long messageId,
      final Continuation<? super RoomEncryptedOutboxEntry> $completion) {
    // Returns the entry only while its message still matches on owner, room (contactJid),
    // stanzaId, and the flags for encrypted, group and sent-by-me. If the message was deleted or
    // any of these differ, the result is null even though the outbox row exists.
    final String _sql = "SELECT o.* FROM encrypted_room_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=? AND m.ownerJid=o.ownerJid AND m.contactJid=o.roomJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isGroupChat=1 AND m.isSentByMe=1 AND o.messageId=? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        // Indexes are looked up by name because the query selects o.*; a missing column makes the
        // lookup throw before any row is read.
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfRoomJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomJid");
        final int _columnIndexOfStanzaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stanzaId");
        final int _columnIndexOfDraftId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "draftId");
        final int _columnIndexOfSealedDraft = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sealedDraft");
        final int _columnIndexOfSealedBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sealedBytes");
        final int _columnIndexOfPhase = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phase");
        final int _columnIndexOfIncarnation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incarnation");
        final int _columnIndexOfGroupEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupEpoch");
        final int _columnIndexOfManifest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manifest");
        final int _columnIndexOfSenderEpoch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderEpoch");
        final int _columnIndexOfSenderSigning = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderSigning");
        final int _columnIndexOfCiphertext = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ciphertext");
        final RoomEncryptedOutboxEntry _result;
        if (_stmt.step()) {
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpRoomJid;
          _tmpRoomJid = _stmt.getText(_columnIndexOfRoomJid);
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpDraftId;
          _tmpDraftId = _stmt.getText(_columnIndexOfDraftId);
          final String _tmpSealedDraft;
          _tmpSealedDraft = _stmt.getText(_columnIndexOfSealedDraft);
          final int _tmpSealedBytes;
          // sealedBytes is stored as a 64-bit integer but read back as int, matching the entity's
          // field type.
          _tmpSealedBytes = (int) (_stmt.getLong(_columnIndexOfSealedBytes));
          final RoomOutboxPhase _tmpPhase;
          // Stored phase text is turned back into the enum by the private converter below.
          _tmpPhase = __RoomOutboxPhase_stringToEnum(_stmt.getText(_columnIndexOfPhase));
          final long _tmpIncarnation;
          _tmpIncarnation = _stmt.getLong(_columnIndexOfIncarnation);
          final long _tmpGroupEpoch;
          _tmpGroupEpoch = _stmt.getLong(_columnIndexOfGroupEpoch);
          final String _tmpManifest;
          _tmpManifest = _stmt.getText(_columnIndexOfManifest);
          final long _tmpSenderEpoch;
          _tmpSenderEpoch = _stmt.getLong(_columnIndexOfSenderEpoch);
          final String _tmpSenderSigning;
          _tmpSenderSigning = _stmt.getText(_columnIndexOfSenderSigning);
          final String _tmpCiphertext;
          // Only ciphertext is checked for NULL; every other text column is read as present.
          if (_stmt.isNull(_columnIndexOfCiphertext)) {
            _tmpCiphertext = null;
          } else {
            _tmpCiphertext = _stmt.getText(_columnIndexOfCiphertext);
          }
          _result = new RoomEncryptedOutboxEntry(_tmpMessageId,_tmpOwnerJid,_tmpRoomJid,_tmpStanzaId,_tmpDraftId,_tmpSealedDraft,_tmpSealedBytes,_tmpPhase,_tmpIncarnation,_tmpGroupEpoch,_tmpManifest,_tmpSenderEpoch,_tmpSenderSigning,_tmpCiphertext);
        } else {
          // No matching joined row gives null rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object hasIdentity(final String ownerJid, final String roomJid, final String stanzaId,
      final Continuation<? super Boolean> $completion) {
    // True when the owner has any sent message in this room with this stanzaId. It ignores
    // encryption and status, so plain messages count as well.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=? AND contactJid=? AND stanzaId=? AND isSentByMe=1)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, roomJid);
        _argIndex = 3;
        _stmt.bindText(_argIndex, stanzaId);
        final Boolean _result;
        // EXISTS always returns one row holding 0 or 1, and that value is turned into the Boolean.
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
  public Object hasDrafts(final String ownerJid, final Continuation<? super Boolean> $completion) {
    // Counts rows in every phase, DISPATCHED included, so a single dispatched row still makes this
    // true.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM encrypted_room_outbox WHERE ownerJid=?)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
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

  @Override
  public Object holdUnboundDrafts(final String ownerJid,
      final Continuation<? super Integer> $completion) {
    // Marks as FAILED any pending, unretracted encrypted group message whose outbox row is still
    // STAGED with incarnation 0. For example, a STAGED row with incarnation 0 is held here, while
    // one with incarnation 3 is left alone. pendingIds never returns held rows, because it
    // requires PREPARED or an incarnation above 0.
    final String _sql = "UPDATE chat_messages SET status='FAILED' WHERE ownerJid=? AND isEncrypted=1 AND isGroupChat=1 AND isSentByMe=1 AND isRetracted=0 AND status='PENDING' AND id IN (SELECT messageId FROM encrypted_room_outbox WHERE ownerJid=? AND phase='STAGED' AND incarnation=0)";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        // The same owner is bound twice, once for the message filter and once for the subquery
        // over the outbox.
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        // Returns the number of messages changed, taken from the connection's change counter after
        // this single statement.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object insertStub(final ChatMessage message,
      final Continuation<? super Long> $completion) {
    // Calling getClass makes a null message throw NullPointerException before any database work
    // starts.
    message.getClass();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Returns the row id of the new message, which is the key the database chose when the id was
      // 0.
      return __insertAdapterOfChatMessage.insertAndReturnId(_connection, message);
    }, $completion);
  }

  @Override
  public Object updateStagedDraft(final String ownerJid, final long messageId,
      final String oldSealedDraft, final String sealedDraft, final int sealedBytes,
      final Continuation<? super Integer> $completion) {
    // This is a compare-and-set on the draft. It only writes while the row is still STAGED and its
    // sealedDraft still equals oldSealedDraft, so a result of 0 means the draft moved on or the
    // phase advanced.
    final String _sql = "UPDATE encrypted_room_outbox SET sealedDraft=?,sealedBytes=? WHERE ownerJid=? AND messageId=? AND phase='STAGED' AND sealedDraft=?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Bind order follows the SQL, with the new values first and the WHERE arguments after
        // them. The old draft comes last, at index 5.
        _stmt.bindText(_argIndex, sealedDraft);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sealedBytes);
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
  public Object markPrepared(final String ownerJid, final long messageId,
      final long incarnation, final long groupEpoch, final String manifest,
      final long senderEpoch, final String senderSigning, final String ciphertext,
      final Continuation<? super Integer> $completion) {
    // Moves a row from STAGED to PREPARED and stores the encryption results in one step. A row
    // already PREPARED or DISPATCHED is left alone and the result is 0, so only one caller can
    // prepare a given entry.
    final String _sql = "UPDATE encrypted_room_outbox SET phase='PREPARED',incarnation=?,groupEpoch=?,manifest=?,senderEpoch=?,senderSigning=?,ciphertext=? WHERE ownerJid=? AND messageId=? AND phase='STAGED'";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, incarnation);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, groupEpoch);
        _argIndex = 3;
        _stmt.bindText(_argIndex, manifest);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, senderEpoch);
        _argIndex = 5;
        _stmt.bindText(_argIndex, senderSigning);
        _argIndex = 6;
        _stmt.bindText(_argIndex, ciphertext);
        _argIndex = 7;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, messageId);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object replacePrepared(final String ownerJid, final long messageId,
      final long incarnation, final long groupEpoch, final String manifest,
      final long senderEpoch, final String senderSigning, final String ciphertext,
      final long groupEpoch2, final String manifest2, final long senderEpoch2,
      final String senderSigning2, final String ciphertext2,
      final Continuation<? super Integer> $completion) {
    // Swaps one prepared payload for another. The first set of arguments must equal every stored
    // field, including incarnation, and the second set becomes the new values; incarnation and
    // phase themselves are never changed here. A count of 0 means the stored payload no longer
    // matches the expected one.
    final String _sql = "UPDATE encrypted_room_outbox SET groupEpoch=?,manifest=?,senderEpoch=?,senderSigning=?,ciphertext=? WHERE ownerJid=? AND messageId=? AND phase='PREPARED' AND incarnation=? AND groupEpoch=? AND manifest=? AND senderEpoch=? AND senderSigning=? AND ciphertext=?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholders 1 to 5 take the replacement values, the ones with suffix 2. Placeholders 8
        // to 13 take the expected current values.
        _stmt.bindLong(_argIndex, groupEpoch2);
        _argIndex = 2;
        _stmt.bindText(_argIndex, manifest2);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, senderEpoch2);
        _argIndex = 4;
        _stmt.bindText(_argIndex, senderSigning2);
        _argIndex = 5;
        _stmt.bindText(_argIndex, ciphertext2);
        _argIndex = 6;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, incarnation);
        _argIndex = 9;
        _stmt.bindLong(_argIndex, groupEpoch);
        _argIndex = 10;
        _stmt.bindText(_argIndex, manifest);
        _argIndex = 11;
        _stmt.bindLong(_argIndex, senderEpoch);
        _argIndex = 12;
        _stmt.bindText(_argIndex, senderSigning);
        _argIndex = 13;
        _stmt.bindText(_argIndex, ciphertext);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object markDispatched(final String ownerJid, final long messageId,
      final Continuation<? super Integer> $completion) {
    // Advances a row from PREPARED to DISPATCHED only. A STAGED or already dispatched row yields
    // 0, which keeps the phases in order.
    final String _sql = "UPDATE encrypted_room_outbox SET phase='DISPATCHED' WHERE ownerJid=? AND messageId=? AND phase='PREPARED'";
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
  public Object insertEntry(final RoomEncryptedOutboxEntry entry,
      final Continuation<? super Unit> $completion) {
    // A null entry throws NullPointerException here, before a connection is taken.
    entry.getClass();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Because of OR ABORT, an existing row with the same key makes this throw instead of
      // overwriting staged or prepared state.
      __insertAdapterOfRoomEncryptedOutboxEntry.insert(_connection, entry);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertControl(final EncryptedControlReference reference,
      final Continuation<? super Unit> $completion) {
    // A null reference fails immediately here rather than inside the transaction.
    reference.getClass();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfEncryptedControlReference.insert(_connection, reference);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object pendingIds(final String ownerJid, final int limit,
      final Continuation<? super List<Long>> $completion) {
    // Lists the ids of the entries that can still be sent, in ascending order, up to limit. The
    // message must still match and be PENDING or FAILED, and the row must be PREPARED or a STAGED
    // row with incarnation above 0. For example, ids 5 (STAGED, incarnation 0), 7 (STAGED,
    // incarnation 2), 9 (PREPARED) and 11 (DISPATCHED) with limit 2 give [7, 9].
    final String _sql = "SELECT o.messageId FROM encrypted_room_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=? AND m.ownerJid=o.ownerJid AND m.contactJid=o.roomJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isGroupChat=1 AND m.isSentByMe=1 AND m.isRetracted=0 AND o.phase IN ('STAGED','PREPARED') AND (o.phase='PREPARED' OR o.incarnation>0) AND m.status IN ('PENDING','FAILED') ORDER BY o.messageId LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        // The list comes back empty rather than null when nothing matches.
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

  // Maps each status to the text stored in the status column. Any constant not listed reaches the
  // default branch and the method returns null.
  private String __MessageStatus_enumToString(@NonNull final MessageStatus _value) {
    switch (_value) {
      case PENDING: return "PENDING";
      case SENT: return "SENT";
      case DELIVERED: return "DELIVERED";
      case READ: return "READ";
      case FAILED: return "FAILED";
      case UNREAD: return "UNREAD";
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Maps each message type to the text stored in the type column, with the same default handling
  // as the status converter.
  private String __MessageType_enumToString(@NonNull final MessageType _value) {
    switch (_value) {
      case CHAT: return "CHAT";
      case NOTIFICATION: return "NOTIFICATION";
      case JOIN: return "JOIN";
      case LEAVE: return "LEAVE";
      case PRESENCE_UPDATE: return "PRESENCE_UPDATE";
      case SUBJECT_CHANGE: return "SUBJECT_CHANGE";
      case CALL_EVENT: return "CALL_EVENT";
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Produces the phase strings that the UPDATE statements compare against: STAGED, PREPARED and
  // DISPATCHED.
  private String __RoomOutboxPhase_enumToString(@NonNull final RoomOutboxPhase _value) {
    switch (_value) {
      case STAGED: return "STAGED";
      case PREPARED: return "PREPARED";
      case DISPATCHED: return "DISPATCHED";
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Inverse of the phase converter, used by read. Text outside the three known names goes to the
  // default branch instead of yielding a phase.
  private RoomOutboxPhase __RoomOutboxPhase_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "STAGED": return RoomOutboxPhase.STAGED;
      case "PREPARED": return RoomOutboxPhase.PREPARED;
      case "DISPATCHED": return RoomOutboxPhase.DISPATCHED;
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
