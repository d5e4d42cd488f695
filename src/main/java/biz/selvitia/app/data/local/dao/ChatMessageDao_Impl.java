package biz.selvitia.app.data.local.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.chat.forwarding.ForwardTarget;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.MessageReadMarker;
import biz.selvitia.app.features.chat.model.MessageStatus;
import biz.selvitia.app.features.chat.model.MessageType;
import biz.selvitia.app.features.chat.model.OpenChatThread;
import biz.selvitia.app.features.chat.model.UnreadCountRow;
import biz.selvitia.app.features.security.messages.CapturedEncryptedMessage;
import biz.selvitia.app.features.security.messages.EncryptedControlReference;
import biz.selvitia.app.features.security.messages.EncryptedMessagePayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of ChatMessageDao, written by hand in the shape of the other generated
 * *_Impl classes (Room 2.7, SQLiteConnection API). Each @Query binds its arguments in the order
 * their placeholders appear; @Transaction methods run the interface's own body in one
 * transaction. A few queries run through the Room-made lambda classes ChatMessageDaoLambda,
 * ChatMessageQuery and ChatMessageQueryLambda, which call the static methods of the same names.
 */
public final class ChatMessageDao_Impl implements ChatMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<ChatMessage> __insertAdapterOfChatMessage;

  private final EntityInsertAdapter<EncryptedMessagePayload> __insertAdapterOfEncryptedMessagePayload;

  private final EntityInsertAdapter<EncryptedControlReference> __insertAdapterOfEncryptedControlReference;

  private final EntityInsertAdapter<MessageReadMarker> __insertAdapterOfMessageReadMarker;

  public ChatMessageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChatMessage = new EntityInsertAdapter<ChatMessage>() {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `chat_messages` (`id`,`ownerJid`,`contactJid`,`body`,`timestamp`,`isSentByMe`,`status`,`stanzaId`,`archiveUid`,`isGroupChat`,`senderNickname`,`rawXml`,`mediaUrlsSerialized`,`type`,`participantJid`,`replyToId`,`replyToNickname`,`replyToBody`,`isMention`,`mentionTrigger`,`isEdited`,`viewOnceOpened`,`isRetracted`,`roomScope`,`roomActorToken`,`roomOccupantId`,`hiddenByRoomIgnore`,`isEncrypted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final ChatMessage entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getContactJid());
        statement.bindText(4, entity.getBody());
        statement.bindLong(5, entity.getTimestamp());
        final int _tmp_6 = entity.isSentByMe() ? 1 : 0;
        statement.bindLong(6, _tmp_6);
        statement.bindText(7, __MessageStatus_enumToString(entity.getStatus()));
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
        final int _tmp_10 = entity.isGroupChat() ? 1 : 0;
        statement.bindLong(10, _tmp_10);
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
        statement.bindText(13, entity.getMediaUrlsSerialized());
        statement.bindText(14, __MessageType_enumToString(entity.getType()));
        if (entity.getParticipantJid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getParticipantJid());
        }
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
        final int _tmp_19 = entity.isMention() ? 1 : 0;
        statement.bindLong(19, _tmp_19);
        if (entity.getMentionTrigger() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getMentionTrigger());
        }
        final int _tmp_21 = entity.isEdited() ? 1 : 0;
        statement.bindLong(21, _tmp_21);
        final int _tmp_22 = entity.getViewOnceOpened() ? 1 : 0;
        statement.bindLong(22, _tmp_22);
        final int _tmp_23 = entity.isRetracted() ? 1 : 0;
        statement.bindLong(23, _tmp_23);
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
        final int _tmp_27 = entity.getHiddenByRoomIgnore() ? 1 : 0;
        statement.bindLong(27, _tmp_27);
        final int _tmp_28 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(28, _tmp_28);
      }
    };
    this.__insertAdapterOfEncryptedMessagePayload = new EntityInsertAdapter<EncryptedMessagePayload>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `encrypted_message_payloads` (`messageId`,`ciphertext`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final EncryptedMessagePayload entity) {
        statement.bindLong(1, entity.getMessageId());
        if (entity.getCiphertext() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCiphertext());
        }
      }
    };
    this.__insertAdapterOfEncryptedControlReference = new EntityInsertAdapter<EncryptedControlReference>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `encrypted_control_refs` (`messageId`,`ownerJid`,`peer`,`reference`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final EncryptedControlReference entity) {
        statement.bindLong(1, entity.getMessageId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getPeer());
        statement.bindText(4, entity.getReference());
      }
    };
    this.__insertAdapterOfMessageReadMarker = new EntityInsertAdapter<MessageReadMarker>() {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `message_read_markers` (`ownerJid`,`contactJid`,`outgoing`,`pendingId`,`resolvedId`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final MessageReadMarker entity) {
        statement.bindText(1, entity.getOwnerJid());
        statement.bindText(2, entity.getContactJid());
        final int _tmp_3 = entity.getOutgoing() ? 1 : 0;
        statement.bindLong(3, _tmp_3);
        statement.bindText(4, entity.getPendingId());
        statement.bindText(5, entity.getResolvedId());
      }
    };
  }

  @Override
  public Object insertMessageRow(final ChatMessage message, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfChatMessage.insertAndReturnId(_connection, message);
    }, $completion);
  }

  @Override
  public Object insertMessage(final ChatMessage message, final Continuation<? super Long> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.insertMessage(message, _cont), $completion);
  }

  @Override
  public Flow<List<ChatMessage>> getMessagesForContact(final String contactJid, final String ownerJid) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, new ChatMessageDaoLambda(this, contactJid, ownerJid, 0));
  }

  public static List<ChatMessage> queryMessagesForContact$lambda$20(ChatMessageDao_Impl __dao, String contactJid, String ownerJid, SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND contactJid = ? AND ownerJid = ? ORDER BY timestamp ASC, id ASC";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, contactJid);
      _argIndex++;
      _stmt.bindText(_argIndex, ownerJid);
      _argIndex++;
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
        _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
        final MessageStatus _tmpStatus;
        _tmpStatus = __dao.__MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
        final String _tmpStanzaId;
        _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
        final String _tmpArchiveUid;
        _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
        final boolean _tmpIsGroupChat;
        _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
        final String _tmpSenderNickname;
        _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
        final String _tmpRawXml;
        _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
        final String _tmpMediaUrlsSerialized;
        _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
        final MessageType _tmpType;
        _tmpType = __dao.__MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
        final String _tmpParticipantJid;
        _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
        final Long _tmpReplyToId;
        _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
        final String _tmpReplyToNickname;
        _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
        final String _tmpReplyToBody;
        _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
        final boolean _tmpIsMention;
        _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
        final String _tmpMentionTrigger;
        _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
        final boolean _tmpIsEdited;
        _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
        final boolean _tmpViewOnceOpened;
        _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
        final boolean _tmpIsRetracted;
        _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
        final String _tmpRoomScope;
        _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
        final String _tmpRoomActorToken;
        _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
        final String _tmpRoomOccupantId;
        _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
        final boolean _tmpHiddenByRoomIgnore;
        _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
        final boolean _tmpIsEncrypted;
        _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
        _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Flow<List<ChatMessage>> getMessagesForContactVariants(final String exactJid, final String normalizedJid, final String legacyLocalPart, final String ownerJid) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM chat_messages\n"
            + "        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND (\n"
            + "           contactJid = ?\n"
            + "           OR (? != '' AND contactJid = ?)\n"
            + "           OR (? != '' AND contactJid = ?)\n"
            + "        )\n"
            + "        ORDER BY timestamp ASC, id ASC\n"
            + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<ChatMessage>> getRecentMessagesForContact(final String contactJid, final String ownerJid, final int limit) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM (\n"
            + "            SELECT * FROM chat_messages\n"
            + "            WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND contactJid = ? AND ownerJid = ?\n"
            + "            ORDER BY timestamp DESC, id DESC LIMIT ?\n"
            + "        ) ORDER BY timestamp ASC, id ASC\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  public Flow<List<ChatMessage>> getCallRecords(final String ownerJid, final int limit) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages"}, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE ownerJid = ? AND type = 'CALL_EVENT' AND rawXml LIKE 'call-record:%' ORDER BY timestamp DESC, id DESC LIMIT ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<ChatMessage>> getRecentMessagesForContactVariants(final String exactJid, final String normalizedJid, final String legacyLocalPart, final String ownerJid, final int limit) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM (\n"
            + "            SELECT * FROM chat_messages\n"
            + "            WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND (\n"
            + "               contactJid = ?\n"
            + "               OR (? != '' AND contactJid = ?)\n"
            + "               OR (? != '' AND contactJid = ?)\n"
            + "            )\n"
            + "            ORDER BY timestamp DESC, id DESC LIMIT ?\n"
            + "        ) ORDER BY timestamp ASC, id ASC\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getRecentMessages(final String contactJid, final int limit, final String ownerJid, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND contactJid = ? AND ownerJid = ? ORDER BY timestamp DESC, id DESC LIMIT ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getLastIncomingStanzaId(final String exactJid, final String normalizedJid, final String legacyLocalPart, final String ownerJid, final Continuation<? super String> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT stanzaId FROM chat_messages\n"
            + "        WHERE type != 'CALL_EVENT' AND isEncrypted = 0 AND hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ?\n"
            + "            AND isSentByMe = 0\n"
            + "            AND stanzaId IS NOT NULL\n"
            + "            AND (\n"
            + "                contactJid = ?\n"
            + "                OR (? != '' AND contactJid = ?)\n"
            + "                OR (? != '' AND contactJid = ?)\n"
            + "            )\n"
            + "        ORDER BY timestamp DESC\n"
            + "        LIMIT 1\n"
            + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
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
  public Object getLastIncomingForRead(final String exactJid, final String normalizedJid, final String legacyLocalPart, final String ownerJid, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM chat_messages\n"
            + "        WHERE ownerJid=? AND type != 'CALL_EVENT' AND isSentByMe=0 AND isGroupChat=0 AND stanzaId IS NOT NULL\n"
            + "          AND (contactJid=? OR (?!='' AND contactJid=?)\n"
            + "            OR (?!='' AND contactJid=?))\n"
            + "        ORDER BY timestamp DESC,id DESC LIMIT 1\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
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
        final ChatMessage _result;
        if (_stmt.step()) {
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result = _item;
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
  public Object getMessageByStanzaId(final String stanzaId, final String ownerJid, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, new ChatMessageDaoLambda(this, stanzaId, ownerJid, 2), $completion);
  }

  public static ChatMessage queryMessageByStanzaId$lambda$22(ChatMessageDao_Impl __dao, String stanzaId, String ownerJid, SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM chat_messages WHERE stanzaId = ? AND ownerJid = ? LIMIT 1";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, stanzaId);
      _argIndex++;
      _stmt.bindText(_argIndex, ownerJid);
      _argIndex++;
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
      final ChatMessage _result;
      if (_stmt.step()) {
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
        _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
        final MessageStatus _tmpStatus;
        _tmpStatus = __dao.__MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
        final String _tmpStanzaId;
        _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
        final String _tmpArchiveUid;
        _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
        final boolean _tmpIsGroupChat;
        _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
        final String _tmpSenderNickname;
        _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
        final String _tmpRawXml;
        _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
        final String _tmpMediaUrlsSerialized;
        _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
        final MessageType _tmpType;
        _tmpType = __dao.__MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
        final String _tmpParticipantJid;
        _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
        final Long _tmpReplyToId;
        _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
        final String _tmpReplyToNickname;
        _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
        final String _tmpReplyToBody;
        _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
        final boolean _tmpIsMention;
        _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
        final String _tmpMentionTrigger;
        _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
        final boolean _tmpIsEdited;
        _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
        final boolean _tmpViewOnceOpened;
        _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
        final boolean _tmpIsRetracted;
        _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
        final String _tmpRoomScope;
        _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
        final String _tmpRoomActorToken;
        _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
        final String _tmpRoomOccupantId;
        _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
        final boolean _tmpHiddenByRoomIgnore;
        _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
        final boolean _tmpIsEncrypted;
        _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
        _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object markMessagesAsRead(final String contactJid, final String ownerJid, final MessageStatus status, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status = ? WHERE contactJid = ? AND ownerJid = ? AND isSentByMe = 0 AND status != ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, __MessageStatus_enumToString(status));
        _argIndex++;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, __MessageStatus_enumToString(status));
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object markMessagesAsReadForContactVariants(final String exactJid, final String normalizedJid, final String legacyLocalPart, final String ownerJid, final MessageStatus status, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "\n"
            + "        UPDATE chat_messages\n"
            + "        SET status = ?\n"
            + "        WHERE ownerJid = ?\n"
            + "            AND isSentByMe = 0\n"
            + "            AND status != ?\n"
            + "            AND (\n"
            + "                contactJid = ?\n"
            + "                OR (? != '' AND contactJid = ?)\n"
            + "                OR (? != '' AND contactJid = ?)\n"
            + "            )\n"
            + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, __MessageStatus_enumToString(status));
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, __MessageStatus_enumToString(status));
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object confirmRoomEcho(final long id, final String stableId, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET stanzaId = ?, status = CASE WHEN status = 'READ' THEN status ELSE 'DELIVERED' END WHERE id = ? AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, stableId);
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object attachArchiveUid(final String owner, final String conversation, final String stanzaId, final String archiveUid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET archiveUid = ? WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, archiveUid);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object reconcileArchiveMetadataRow(final long id, final String archiveUid, final long timestamp, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, new ChatMessageQuery(id, timestamp, archiveUid), $completion);
  }

  public static Unit reconcileArchiveMetadataRow$lambda$25(long id, String archiveUid, long timestamp, SQLiteConnection _connection) {
    final String _sql = "UPDATE chat_messages SET archiveUid = ?, timestamp = ?, status = CASE WHEN isSentByMe = 1 AND status IN ('PENDING', 'FAILED') THEN 'SENT' ELSE status END WHERE id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, archiveUid);
      _argIndex++;
      _stmt.bindLong(_argIndex, timestamp);
      _argIndex++;
      _stmt.bindLong(_argIndex, id);
      _argIndex++;
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object reconcileArchiveMetadata(final long id, final String archiveUid, final long timestamp, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.reconcileArchiveMetadata(id, archiveUid, timestamp, _cont), $completion);
  }

  @Override
  public Object setOutgoingAttemptState(final String owner, final String conversation, final String stanzaId, final MessageStatus status, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status = CASE WHEN status IN ('READ','DELIVERED') THEN status ELSE ? END WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ? AND isSentByMe = 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, __MessageStatus_enumToString(status));
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object prepareOutgoingTransport(final String owner, final String conversation, final String stanzaId, final String rawXml, final String mediaUrls, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET rawXml = ?, mediaUrlsSerialized = ? WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ? AND isSentByMe = 1 AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (rawXml == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, rawXml);
        }
        _argIndex++;
        _stmt.bindText(_argIndex, mediaUrls);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object confirmEncryptedTransport(final String owner, final String conversation, final String stanzaId, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status=CASE WHEN status IN ('PENDING','FAILED') THEN 'SENT' ELSE status END WHERE ownerJid=? AND contactJid=? AND stanzaId=? AND isSentByMe=1 AND isEncrypted=1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object confirmOutgoingTransport(final String owner, final String conversation, final String stanzaId, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status = CASE WHEN status IN ('PENDING','FAILED') THEN 'SENT' ELSE status END WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ? AND isSentByMe = 1 AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object acknowledgeDelivery(final String owner, final String conversation, final String stanzaId, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status = CASE WHEN status = 'READ' THEN status ELSE 'DELIVERED' END WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ? AND isSentByMe = 1 AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteDispatchedRoomPacket(final long id, final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM encrypted_room_outbox WHERE messageId=? AND phase='DISPATCHED'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object confirmEncryptedReplica(final long id, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM encrypted_outbox WHERE messageId=? AND phase='DISPATCHED'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object hasPendingArchiveReconciliation(final String owner, final boolean group, final String room, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=? AND isSentByMe=1 AND status='PENDING' AND isGroupChat=? AND (?='' OR contactJid=?))";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindLong(_argIndex, group ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object replaceStanzaId(final String clientStanzaId, final String stableStanzaId, final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET stanzaId = ? WHERE stanzaId = ? AND ownerJid = ? AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, stableStanzaId);
        _argIndex++;
        _stmt.bindText(_argIndex, clientStanzaId);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object correctReplicaRow(final long id, final String body, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET body = ?, isEdited = 1 WHERE id = ? AND isRetracted = 0 AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, body);
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object retractReplicaRow(final long id, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET body = '', isRetracted = 1, isEdited = 0, mediaUrlsSerialized = '', rawXml = NULL WHERE id = ? AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object mergeRoomReplicaContent(final long id, final String body, final boolean edited, final boolean retracted, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET body = CASE WHEN isRetracted = 1 OR ? THEN '' WHEN isEdited = 0 AND ? THEN ? ELSE body END, isEdited = isEdited OR ?, isRetracted = isRetracted OR ? WHERE id = ? AND isEncrypted = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, retracted ? 1 : 0);
        _argIndex++;
        _stmt.bindLong(_argIndex, edited ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, body);
        _argIndex++;
        _stmt.bindLong(_argIndex, edited ? 1 : 0);
        _argIndex++;
        _stmt.bindLong(_argIndex, retracted ? 1 : 0);
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object mutateReplica(final String owner, final String conversation, final String targetId, final boolean outgoing, final boolean group, final String body, final boolean retract, final String actor, final String nickname, final boolean moderated, final ChatMessage missing, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.mutateReplica(owner, conversation, targetId, outgoing, group, body, retract, actor, nickname, moderated, missing, _cont), $completion);
  }

  @Override
  public Object reconcileRoomEcho(final String owner, final String conversation, final String clientId, final String stableId, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.reconcileRoomEcho(owner, conversation, clientId, stableId, _cont), $completion);
  }

  @Override
  public Object getPendingOutgoing(final String ownerJid, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE ownerJid = ? AND isSentByMe = 1 AND status = 'PENDING' ORDER BY timestamp ASC, id ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object findReplicaRow(final long id, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE id = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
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
        final ChatMessage _result;
        if (_stmt.step()) {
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result = _item;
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
  public Object findOwnedMessage(final long id, final String ownerJid, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE id = ? AND ownerJid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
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
        final ChatMessage _result;
        if (_stmt.step()) {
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result = _item;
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
  public Object findConversationArchive(final String owner, final String conversation, final String archiveUid, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE ownerJid = ? AND contactJid = ? AND archiveUid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, archiveUid);
        _argIndex++;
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
        final ChatMessage _result;
        if (_stmt.step()) {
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result = _item;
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
  public Object findConversationStanza(final String owner, final String conversation, final String stanzaId, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, stanzaId);
        _argIndex++;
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
        final ChatMessage _result;
        if (_stmt.step()) {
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result = _item;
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
  public Object findDirectionalStanza(final String owner, final String conversation, final String stanzaId, final boolean outgoing, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, new ChatMessageQueryLambda(this, owner, conversation, stanzaId, outgoing, 1), $completion);
  }

  public static ChatMessage queryDirectionalStanza(SQLiteConnection _connection, ChatMessageDao_Impl __dao, String owner, String conversation, String stanzaId, boolean outgoing) {
    final String _sql = "SELECT * FROM chat_messages WHERE ownerJid = ? AND contactJid = ? AND stanzaId = ? AND isSentByMe = ? LIMIT 1";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, owner);
      _argIndex++;
      _stmt.bindText(_argIndex, conversation);
      _argIndex++;
      _stmt.bindText(_argIndex, stanzaId);
      _argIndex++;
      _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
      _argIndex++;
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
      final ChatMessage _result;
      if (_stmt.step()) {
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
        _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
        final MessageStatus _tmpStatus;
        _tmpStatus = __dao.__MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
        final String _tmpStanzaId;
        _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
        final String _tmpArchiveUid;
        _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
        final boolean _tmpIsGroupChat;
        _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
        final String _tmpSenderNickname;
        _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
        final String _tmpRawXml;
        _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
        final String _tmpMediaUrlsSerialized;
        _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
        final MessageType _tmpType;
        _tmpType = __dao.__MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
        final String _tmpParticipantJid;
        _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
        final Long _tmpReplyToId;
        _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
        final String _tmpReplyToNickname;
        _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
        final String _tmpReplyToBody;
        _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
        final boolean _tmpIsMention;
        _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
        final String _tmpMentionTrigger;
        _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
        final boolean _tmpIsEdited;
        _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
        final boolean _tmpViewOnceOpened;
        _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
        final boolean _tmpIsRetracted;
        _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
        final String _tmpRoomScope;
        _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
        final String _tmpRoomActorToken;
        _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
        final String _tmpRoomOccupantId;
        _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
        final boolean _tmpHiddenByRoomIgnore;
        _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
        final boolean _tmpIsEncrypted;
        _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
        _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object findHistoryAnchor(final String owner, final String conversation, final boolean group, final String stanzaId, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, new ChatMessageQueryLambda(this, owner, conversation, group, stanzaId), $completion);
  }

  public static ChatMessage findHistoryAnchor2(SQLiteConnection _connection, ChatMessageDao_Impl __dao, String owner, String conversation, String stanzaId, boolean group) {
    final String _sql = "SELECT * FROM chat_messages WHERE ownerJid=? AND contactJid=? AND isGroupChat=? AND stanzaId=? LIMIT 1";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, owner);
      _argIndex++;
      _stmt.bindText(_argIndex, conversation);
      _argIndex++;
      _stmt.bindLong(_argIndex, group ? 1 : 0);
      _argIndex++;
      _stmt.bindText(_argIndex, stanzaId);
      _argIndex++;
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
      final ChatMessage _result;
      if (_stmt.step()) {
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
        _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
        final MessageStatus _tmpStatus;
        _tmpStatus = __dao.__MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
        final String _tmpStanzaId;
        _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
        final String _tmpArchiveUid;
        _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
        final boolean _tmpIsGroupChat;
        _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
        final String _tmpSenderNickname;
        _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
        final String _tmpRawXml;
        _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
        final String _tmpMediaUrlsSerialized;
        _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
        final MessageType _tmpType;
        _tmpType = __dao.__MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
        final String _tmpParticipantJid;
        _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
        final Long _tmpReplyToId;
        _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
        final String _tmpReplyToNickname;
        _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
        final String _tmpReplyToBody;
        _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
        final boolean _tmpIsMention;
        _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
        final String _tmpMentionTrigger;
        _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
        final boolean _tmpIsEdited;
        _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
        final boolean _tmpViewOnceOpened;
        _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
        final boolean _tmpIsRetracted;
        _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
        final String _tmpRoomScope;
        _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
        final String _tmpRoomActorToken;
        _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
        final String _tmpRoomOccupantId;
        _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
        final boolean _tmpHiddenByRoomIgnore;
        _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
        final boolean _tmpIsEncrypted;
        _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
        _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object archiveBatch(final Function1<? super Continuation<? super Unit>, ? extends Object> block, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.archiveBatch(block, _cont), $completion);
  }

  @Override
  public Object insertEncryptedPayload(final EncryptedMessagePayload payload, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfEncryptedMessagePayload.insert(_connection, payload);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertEncryptedControlReference(final EncryptedControlReference reference, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfEncryptedControlReference.insert(_connection, reference);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertEncryptedMessage(final CapturedEncryptedMessage captured, final Continuation<? super Long> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.insertEncryptedMessage(captured, _cont), $completion);
  }

  @Override
  public Object encryptedPayload(final String owner, final String conversation, final long id, final Continuation<? super EncryptedMessagePayload> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT payload.* FROM encrypted_message_payloads payload INNER JOIN chat_messages message ON message.id=payload.messageId WHERE message.id=? AND message.ownerJid=? AND message.contactJid=? AND message.isEncrypted=1 LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfCiphertext = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ciphertext");
        final EncryptedMessagePayload _result;
        if (_stmt.step()) {
          final EncryptedMessagePayload _item;
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpCiphertext;
          _tmpCiphertext = _stmt.isNull(_columnIndexOfCiphertext) ? null : _stmt.getText(_columnIndexOfCiphertext);
          _item = new EncryptedMessagePayload(_tmpMessageId, _tmpCiphertext);
          _result = _item;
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
  public Object hasEncryptedConversation(final String owner, final String peer, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=? AND contactJid=? AND isEncrypted=1 LIMIT 1)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, peer);
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object repairPlatformNotice(final ChatMessage row, final String canonical, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.repairPlatformNotice(row, canonical, _cont), $completion);
  }

  @Override
  public Object movePlatformNoticeRow(final String owner, final long id, final String canonical, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET contactJid=? WHERE ownerJid=? AND id=? AND isEncrypted=0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, canonical);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object preservePlatformNoticeRead(final String owner, final long id, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status='READ' WHERE ownerJid=? AND id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object legacyPlatformNoticeRows(final String owner, final List<String> aliases, final long after, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final StringBuilder _stringBuilder = new StringBuilder();
      _stringBuilder.append("SELECT * FROM chat_messages WHERE ownerJid=? AND contactJid IN(");
      final int _inputSize_aliases = aliases.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize_aliases);
      _stringBuilder.append(") AND isSentByMe=0 AND isGroupChat=0 AND isEncrypted=0 AND id>? ORDER BY id LIMIT 100");
      final String _sql = _stringBuilder.toString();
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        for (String _item_aliases : aliases) {
          _stmt.bindText(_argIndex, _item_aliases);
          _argIndex++;
        }
        _stmt.bindLong(_argIndex, after);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object relinkNoticeMention(final String owner, final long removed, final long retained, final String canonical, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE mention_history SET messageId=?,contactJid=? WHERE ownerJid=? AND messageId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, retained);
        _argIndex++;
        _stmt.bindText(_argIndex, canonical);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindLong(_argIndex, removed);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object removeDuplicateNoticeMention(final String owner, final long removed, final long retained, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, new ChatMessageQuery(1, removed, retained, owner), $completion);
  }

  public static Unit removeDuplicateNoticeMention$lambda$26(long removed, String owner, long retained, SQLiteConnection _connection) {
    final String _sql = "DELETE FROM mention_history WHERE ownerJid=? AND messageId=? AND EXISTS(SELECT 1 FROM mention_history retained WHERE retained.ownerJid=? AND retained.messageId=?)";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, owner);
      _argIndex++;
      _stmt.bindLong(_argIndex, removed);
      _argIndex++;
      _stmt.bindText(_argIndex, owner);
      _argIndex++;
      _stmt.bindLong(_argIndex, retained);
      _argIndex++;
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object relinkReplies(final long removedId, final long retainedId, final String owner, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, new ChatMessageQuery(0, removedId, retainedId, owner), $completion);
  }

  public static Unit relinkReplies$lambda$27(long removedId, String owner, long retainedId, SQLiteConnection _connection) {
    final String _sql = "UPDATE chat_messages SET replyToId = ? WHERE ownerJid = ? AND replyToId = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, retainedId);
      _argIndex++;
      _stmt.bindText(_argIndex, owner);
      _argIndex++;
      _stmt.bindLong(_argIndex, removedId);
      _argIndex++;
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Object removeStructuredPlatformAnnouncementRows(final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "\n"
            + "        DELETE FROM chat_messages\n"
            + "        WHERE ownerJid = ?\n"
            + "          AND contactJid IN (\n"
            + "              'chatnet-one.example', 'chatnet-two.example', 'chatnet-three.example',\n"
            + "              'host@chatnet-one.example', 'host@chatnet-two.example', 'host@chatnet-three.example'\n"
            + "          )\n"
            + "          AND (rawXml LIKE '%xmlns=\"selvitia:announce:1\"%'\n"
            + "               OR rawXml LIKE '%xmlns=''selvitia:announce:1''%')\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object readMarker(final String owner, final String conversation, final boolean outgoing, final Continuation<? super MessageReadMarker> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM message_read_markers WHERE ownerJid = ? AND contactJid = ? AND outgoing = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfOutgoing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "outgoing");
        final int _columnIndexOfPendingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pendingId");
        final int _columnIndexOfResolvedId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "resolvedId");
        final MessageReadMarker _result;
        if (_stmt.step()) {
          final MessageReadMarker _item;
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final boolean _tmpOutgoing;
          _tmpOutgoing = ((int) _stmt.getLong(_columnIndexOfOutgoing)) != 0;
          final String _tmpPendingId;
          _tmpPendingId = _stmt.getText(_columnIndexOfPendingId);
          final String _tmpResolvedId;
          _tmpResolvedId = _stmt.getText(_columnIndexOfResolvedId);
          _item = new MessageReadMarker(_tmpOwnerJid, _tmpContactJid, _tmpOutgoing, _tmpPendingId, _tmpResolvedId);
          _result = _item;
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
  public Object saveReadMarker(final MessageReadMarker marker, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfMessageReadMarker.insert(_connection, marker);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object recordDisplayedMarker(final String owner, final String conversation, final String markerId, final boolean outgoing, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, new ChatMessageQueryLambda(this, owner, conversation, markerId, outgoing, 2), $completion);
  }

  @Override
  public Object applyPendingReadMarker(final String owner, final String conversation, final boolean outgoing, final long rowId, final boolean retimed, final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.applyPendingReadMarker(owner, conversation, outgoing, rowId, retimed, _cont), $completion);
  }

  @Override
  public Object applyReadMarkerToRow(final String owner, final String conversation, final boolean outgoing, final String target, final long rowId, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status = 'READ' WHERE isEncrypted = 0 AND id = ? AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND status != 'READ' AND (timestamp < (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND stanzaId = ? LIMIT 1) OR (timestamp = (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND stanzaId = ? LIMIT 1) AND id <= (SELECT id FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND stanzaId = ? LIMIT 1)))";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowId);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, target);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, target);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, target);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object applyResolvedReadMarker(final String owner, final String conversation, final boolean outgoing, final String target, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET status = 'READ' WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND status IN ('UNREAD','PENDING','FAILED','SENT','DELIVERED') AND (timestamp < (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND stanzaId = ? LIMIT 1) OR (timestamp = (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND stanzaId = ? LIMIT 1) AND id <= (SELECT id FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = ? AND contactJid = ? AND isSentByMe = ? AND stanzaId = ? LIMIT 1)))";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, target);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, target);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindLong(_argIndex, outgoing ? 1 : 0);
        _argIndex++;
        _stmt.bindText(_argIndex, target);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object matchesDispatchedPacket(final String owner, final String peer, final long id, final String stanza, final String ciphertext, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM chat_messages m JOIN encrypted_message_payloads p ON p.messageId=m.id JOIN encrypted_outbox o ON o.messageId=m.id WHERE m.id=? AND m.ownerJid=? AND m.contactJid=? AND m.stanzaId=? AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND o.ownerJid=? AND o.phase='DISPATCHED' AND p.ciphertext=?)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, peer);
        _argIndex++;
        _stmt.bindText(_argIndex, stanza);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, ciphertext);
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object matchesDispatchedRoomPacket(final String owner, final String room, final long id, final String stanza, final String ciphertext, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM encrypted_room_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.messageId=? AND o.ownerJid=? AND o.roomJid=? AND o.stanzaId=? AND o.phase='DISPATCHED' AND o.ciphertext=? AND m.ownerJid=? AND m.contactJid=? AND m.isGroupChat=1 AND m.isEncrypted=1 AND m.isSentByMe=1)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        _stmt.bindText(_argIndex, stanza);
        _argIndex++;
        _stmt.bindText(_argIndex, ciphertext);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object confirmEncryptedStoredPacket(final String owner, final String peer, final long id, final String stanza, final String ciphertext, final Continuation<? super Boolean> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> ChatMessageDao.super.confirmEncryptedStoredPacket(owner, peer, id, stanza, ciphertext, _cont), $completion);
  }

  @Override
  public Object consumeViewOnceLocally(final String owner, final long id, final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET viewOnceOpened = 1 WHERE ownerJid = ? AND id = ? AND viewOnceOpened = 0";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object contactTrustCandidates(final String owner, final String after, final Continuation<? super List<String>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT DISTINCT contactJid FROM chat_messages WHERE ownerJid=? AND contactJid>? ORDER BY contactJid LIMIT 20";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, after);
        _argIndex++;
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          _item = _stmt.getText(0);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object hasEncryptedOutbox(final long id, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM encrypted_outbox WHERE messageId=?)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object hasEncryptedRoomOutbox(final long id, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM encrypted_room_outbox WHERE messageId=?)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object roomIdentityBackfill(final String owner, final String room, final String prefix, final String end, final String legacyRoom, final long afterId, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE ownerJid=? AND (contactJid=? OR (contactJid>=? AND contactJid<?) OR (contactJid=? AND isGroupChat=1)) AND id>? AND roomActorToken IS NULL AND roomOccupantId IS NULL AND rawXml IS NOT NULL ORDER BY id LIMIT 100";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        _stmt.bindText(_argIndex, prefix);
        _argIndex++;
        _stmt.bindText(_argIndex, end);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyRoom);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterId);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object setRoomIdentity(final String owner, final long id, final String room, final String token, final String legacy, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET roomScope=?,roomActorToken=?,roomOccupantId=? WHERE id=? AND ownerJid=? AND roomActorToken IS NULL AND roomOccupantId IS NULL";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        if (token == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, token);
        }
        _argIndex++;
        if (legacy == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, legacy);
        }
        _argIndex++;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object applyRoomIgnore(final String owner, final String room, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE chat_messages SET hiddenByRoomIgnore = CASE WHEN isSentByMe=0 AND type='CHAT' AND EXISTS(\n"
            + "        SELECT 1 FROM room_ignored_member r WHERE r.owner=? AND r.room=? AND\n"
            + "        ((chat_messages.roomActorToken IS NOT NULL AND r.token=chat_messages.roomActorToken) OR\n"
            + "        (chat_messages.roomActorToken IS NULL AND r.legacy!='' AND r.legacy=chat_messages.roomOccupantId))) THEN 1 ELSE 0 END\n"
            + "        WHERE ownerJid=? AND roomScope=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object ignoredIdentity(final String owner, final String room, final String token, final String legacy, final Continuation<? super Boolean> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT EXISTS(SELECT 1 FROM room_ignored_member WHERE owner=? AND room=? AND ((? IS NOT NULL AND token=?) OR (? IS NULL AND ? IS NOT NULL AND legacy!='' AND legacy=?)))";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, room);
        _argIndex++;
        if (token == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, token);
        }
        _argIndex++;
        if (token == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, token);
        }
        _argIndex++;
        if (token == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, token);
        }
        _argIndex++;
        if (legacy == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, legacy);
        }
        _argIndex++;
        if (legacy == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, legacy);
        }
        _argIndex++;
        final Boolean _result;
        if (_stmt.step()) {
          _result = ((int) (_stmt.getLong(0))) != 0;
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
  public Object ignoredMessageIds(final String owner, final List<Long> ids, final Continuation<? super List<Long>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final StringBuilder _stringBuilder = new StringBuilder();
      _stringBuilder.append("SELECT id FROM chat_messages WHERE ownerJid=? AND id IN(");
      final int _inputSize_ids = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize_ids);
      _stringBuilder.append(") AND hiddenByRoomIgnore=1");
      final String _sql = _stringBuilder.toString();
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        for (long _item_ids : ids) {
          _stmt.bindLong(_argIndex, _item_ids);
          _argIndex++;
        }
        final List<Long> _result = new ArrayList<Long>();
        while (_stmt.step()) {
          final Long _item;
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
  public Object callEventId(final String owner, final String peer, final String eventId, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT id FROM chat_messages WHERE ownerJid=? AND contactJid=? AND type='CALL_EVENT' AND stanzaId=? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, peer);
        _argIndex++;
        _stmt.bindText(_argIndex, eventId);
        _argIndex++;
        final Long _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getLong(0);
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
  public Object deleteAllMessages(final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM chat_messages WHERE ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteMessagesForContact(final String contactJid, final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM chat_messages WHERE contactJid = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, contactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteOwnedMessageRow(final long id, final String owner, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM chat_messages WHERE id = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deletePurgedConversation(final String peer, final String normalizedPeer, final long cutoffMillis, final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> deletePurgedConversation2(cutoffMillis, peer, normalizedPeer, ownerJid, _connection), $completion);
  }

  public static Unit deletePurgedConversation2(long cutoffMillis, String peer, String normalizedPeer, String ownerJid, SQLiteConnection _connection) {
    final String _sql = "\n"
            + "        DELETE FROM chat_messages\n"
            + "        WHERE ownerJid = ? AND timestamp <= ?\n"
            + "          AND (contactJid = ? OR contactJid = ?)\n"
            + "    ";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, ownerJid);
      _argIndex++;
      _stmt.bindLong(_argIndex, cutoffMillis);
      _argIndex++;
      _stmt.bindText(_argIndex, peer);
      _argIndex++;
      _stmt.bindText(_argIndex, normalizedPeer);
      _argIndex++;
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public Flow<List<OpenChatThread>> getOpenChats(final String ownerJid) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT latest.contactJid AS contactJid,\n"
            + "            latest.body AS lastMessage,\n"
            + "            latest.rawXml AS lastRawXml,\n"
            + "            latest.timestamp AS lastTimestamp,\n"
            + "            latest.isGroupChat AS isGroupChat,\n"
            + "            latest.senderNickname AS lastSenderNickname,\n"
            + "            (\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM chat_messages\n"
            + "                WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ?\n"
            + "                    AND isSentByMe = 0\n"
            + "                    AND status = 'UNREAD'\n"
            + "                    AND type != 'PRESENCE_UPDATE'\n"
            + "                    AND (\n"
            + "                        contactJid = latest.contactJid\n"
            + "                        OR contactJid = lower(latest.contactJid)\n"
            + "                    )\n"
            + "            ) AS unreadCount\n"
            + "        FROM chat_messages latest\n"
            + "        INNER JOIN (\n"
            + "            SELECT groupedMessages.contactJid,\n"
            + "                (SELECT candidate.id FROM chat_messages candidate\n"
            + "                 WHERE candidate.hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=candidate.id) AND candidate.ownerJid = ?\n"
            + "                   AND candidate.contactJid = groupedMessages.contactJid\n"
            + "                   AND candidate.type != 'PRESENCE_UPDATE'\n"
            + "                 ORDER BY candidate.timestamp DESC, candidate.id DESC LIMIT 1) AS lastId\n"
            + "            FROM chat_messages groupedMessages\n"
            + "            WHERE groupedMessages.hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=groupedMessages.id) AND groupedMessages.ownerJid = ? AND groupedMessages.type != 'PRESENCE_UPDATE'\n"
            + "            GROUP BY groupedMessages.contactJid\n"
            + "        ) grouped ON grouped.lastId = latest.id\n"
            + "        WHERE latest.hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=latest.id) AND latest.ownerJid = ?\n"
            + "        ORDER BY latest.timestamp DESC, latest.id DESC\n"
            + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfLastMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastMessage");
        final int _columnIndexOfLastTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTimestamp");
        final int _columnIndexOfIsGroupChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroupChat");
        final int _columnIndexOfUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unreadCount");
        final int _columnIndexOfLastSenderNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSenderNickname");
        final int _columnIndexOfLastRawXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastRawXml");
        final List<OpenChatThread> _result = new ArrayList<OpenChatThread>();
        while (_stmt.step()) {
          final OpenChatThread _item;
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final String _tmpLastMessage;
          _tmpLastMessage = _stmt.getText(_columnIndexOfLastMessage);
          final long _tmpLastTimestamp;
          _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final int _tmpUnreadCount;
          _tmpUnreadCount = (int) _stmt.getLong(_columnIndexOfUnreadCount);
          final String _tmpLastSenderNickname;
          _tmpLastSenderNickname = _stmt.isNull(_columnIndexOfLastSenderNickname) ? null : _stmt.getText(_columnIndexOfLastSenderNickname);
          final String _tmpLastRawXml;
          _tmpLastRawXml = _stmt.isNull(_columnIndexOfLastRawXml) ? null : _stmt.getText(_columnIndexOfLastRawXml);
          _item = new OpenChatThread(_tmpContactJid, _tmpLastMessage, _tmpLastTimestamp, _tmpIsGroupChat, _tmpUnreadCount, _tmpLastSenderNickname, _tmpLastRawXml);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<UnreadCountRow>> getUnreadCounts(final String ownerJid) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT contactJid AS contactJid, COUNT(*) AS unreadCount\n"
            + "        FROM chat_messages\n"
            + "        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ?\n"
            + "            AND isSentByMe = 0\n"
            + "            AND status = 'UNREAD'\n"
            + "            AND type != 'PRESENCE_UPDATE'\n"
            + "        GROUP BY contactJid\n"
            + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unreadCount");
        final List<UnreadCountRow> _result = new ArrayList<UnreadCountRow>();
        while (_stmt.step()) {
          final UnreadCountRow _item;
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final int _tmpUnreadCount;
          _tmpUnreadCount = (int) _stmt.getLong(_columnIndexOfUnreadCount);
          _item = new UnreadCountRow(_tmpContactJid, _tmpUnreadCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<ChatMessage>> observeMessageContext(final String exactJid, final String normalizedJid, final String legacyLocalPart, final String ownerJid, final long anchorId, final long anchorTimestamp) {
    return FlowUtil.createFlow(__db, false, new String[] {"chat_messages", "encrypted_control_refs"}, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM (\n"
            + "          SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ?\n"
            + "            AND (contactJid = ? OR contactJid = ? OR contactJid = ?)\n"
            + "            AND (timestamp < COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = ? AND ownerJid = ?), ?) OR (timestamp = COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = ? AND ownerJid = ?), ?) AND id <= ?))\n"
            + "          ORDER BY timestamp DESC, id DESC LIMIT 150\n"
            + "        ) UNION ALL SELECT * FROM (\n"
            + "          SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ?\n"
            + "            AND (contactJid = ? OR contactJid = ? OR contactJid = ?)\n"
            + "            AND (timestamp > COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = ? AND ownerJid = ?), ?) OR (timestamp = COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = ? AND ownerJid = ?), ?) AND id > ?))\n"
            + "          ORDER BY timestamp ASC, id ASC LIMIT 150\n"
            + "        ) ORDER BY timestamp ASC, id ASC\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorId);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorId);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorId);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacyLocalPart);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorId);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorId);
        _argIndex++;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, anchorId);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object forwardingTargets(final String owner, final String pattern, final int limit, final int offset, final Continuation<? super List<ForwardTarget>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        WITH destinations AS (\n"
            + "            SELECT jidString AS jid, COALESCE(NULLIF(nickname,''),NULLIF(name,''),jidString) AS name, 0 AS isGroupChat\n"
            + "            FROM contacts WHERE ownerJid=? AND isPending=0\n"
            + "            UNION\n"
            + "            SELECT roomJid AS jid,roomJid AS name,1 AS isGroupChat FROM joined_rooms WHERE ownerJid=?\n"
            + "            UNION\n"
            + "            SELECT contactJid AS jid,\n"
            + "                CASE WHEN instr(contactJid,'/')>0 THEN substr(contactJid,instr(contactJid,'/')+1) ELSE contactJid END AS name,\n"
            + "                isGroupChat FROM chat_messages\n"
            + "            WHERE ownerJid=? AND type='CHAT' AND hiddenByRoomIgnore=0\n"
            + "              AND NOT EXISTS (SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id)\n"
            + "              AND (isGroupChat=0 OR EXISTS (SELECT 1 FROM joined_rooms r WHERE r.ownerJid=? AND r.roomJid=contactJid))\n"
            + "              AND (instr(contactJid,'/')=0 OR EXISTS (SELECT 1 FROM joined_rooms r WHERE r.ownerJid=? AND r.roomJid=substr(contactJid,1,instr(contactJid,'/')-1)))\n"
            + "              AND NOT EXISTS (SELECT 1 FROM contacts c WHERE c.ownerJid=? AND c.jidString=chat_messages.contactJid AND c.isPending=0)\n"
            + "            GROUP BY contactJid,isGroupChat\n"
            + "        )\n"
            + "        SELECT jid,MIN(name) AS name,isGroupChat,NULL AS occupantIdentity FROM destinations\n"
            + "        WHERE instr(jid,'@')>0 AND jid!=?\n"
            + "          AND (name LIKE ? ESCAPE '\\' OR jid LIKE ? ESCAPE '\\')\n"
            + "          AND jid NOT IN ('chatnet-one.example','chatnet-two.example','chatnet-three.example','host@chatnet-one.example','host@chatnet-two.example','host@chatnet-three.example')\n"
            + "        GROUP BY jid,isGroupChat\n"
            + "        ORDER BY COALESCE((SELECT MAX(m.timestamp) FROM chat_messages m\n"
            + "            WHERE m.ownerJid=? AND m.contactJid=destinations.jid AND m.isGroupChat=destinations.isGroupChat AND m.type='CHAT' AND m.hiddenByRoomIgnore=0\n"
            + "              AND NOT EXISTS (SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=m.id)),0) DESC,\n"
            + "            name COLLATE NOCASE,jid,isGroupChat LIMIT ? OFFSET ?\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, pattern);
        _argIndex++;
        _stmt.bindText(_argIndex, pattern);
        _argIndex++;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
        _stmt.bindLong(_argIndex, offset);
        _argIndex++;
        final int _columnIndexOfJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfIsGroupChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroupChat");
        final int _columnIndexOfOccupantIdentity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occupantIdentity");
        final List<ForwardTarget> _result = new ArrayList<ForwardTarget>();
        while (_stmt.step()) {
          final ForwardTarget _item;
          final String _tmpJid;
          _tmpJid = _stmt.getText(_columnIndexOfJid);
          final String _tmpName;
          _tmpName = _stmt.getText(_columnIndexOfName);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpOccupantIdentity;
          _tmpOccupantIdentity = _stmt.isNull(_columnIndexOfOccupantIdentity) ? null : _stmt.getText(_columnIndexOfOccupantIdentity);
          _item = new ForwardTarget(_tmpJid, _tmpName, _tmpIsGroupChat, _tmpOccupantIdentity, false);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getContactMediaCandidatesPage(final String exactJid, final String normalizedJid, final String ownerJid, final long beforeTimestamp, final long beforeId, final int limit, final String query, final String encodedQuery, final boolean inclusive, final String legacy, final String mediaKind, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM chat_messages\n"
            + "        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isGroupChat = 0 AND isRetracted = 0\n"
            + "          AND viewOnceOpened = 0\n"
            + "          AND (contactJid = ? OR contactJid = ? OR (? != '' AND contactJid = ?))\n"
            + "          AND (mediaUrlsSerialized != '' OR body LIKE '%http://%' OR body LIKE '%https://%' OR body LIKE '%www.%' OR body LIKE '%.%/%'\n"
            + "               OR rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')\n"
            + "          AND CASE ?\n"
            + "              WHEN 'IMAGES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpg' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpeg' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'png' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'gif' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webp' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heic' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heif' || '%')\n"
            + "              WHEN 'VIDEOS' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp4' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webm' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mkv' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'avi' || '%')\n"
            + "              WHEN 'AUDIO' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp3' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'wav' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'ogg' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'm4a' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'amr' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gpp' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gp' || '%')\n"
            + "              WHEN 'FILES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'pdf' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'apk' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'zip' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'rar' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'doc' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'docx' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xls' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xlsx' || '%')\n"
            + "              ELSE 1 END\n"
            + "          AND (? = '' OR body LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "               OR mediaUrlsSerialized LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "               OR (? != '' AND mediaUrlsSerialized LIKE '%' || ? || '%' ESCAPE '\\')\n"
            + "               OR (? != '' AND body LIKE '%' || ? || '%' ESCAPE '\\')\n"
            + "               OR ((rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')\n"
            + "                   AND (rawXml LIKE '%' || ? || '%' ESCAPE '\\' OR (? != '' AND rawXml LIKE '%' || ? || '%' ESCAPE '\\'))))\n"
            + "          AND (timestamp < ? OR (timestamp = ?\n"
            + "               AND (id < ? OR (? AND id = ?))))\n"
            + "        ORDER BY timestamp DESC, id DESC LIMIT ?\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, mediaKind);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeId);
        _argIndex++;
        _stmt.bindLong(_argIndex, inclusive ? 1 : 0);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeId);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getNewerContactMediaCandidatesPage(final String exactJid, final String normalizedJid, final String ownerJid, final long afterTimestamp, final long afterId, final int limit, final String query, final String encodedQuery, final String legacy, final String mediaKind, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM chat_messages\n"
            + "        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isGroupChat = 0 AND isRetracted = 0\n"
            + "          AND viewOnceOpened = 0\n"
            + "          AND (contactJid = ? OR contactJid = ? OR (? != '' AND contactJid = ?))\n"
            + "          AND (mediaUrlsSerialized != '' OR body LIKE '%http://%' OR body LIKE '%https://%' OR body LIKE '%www.%' OR body LIKE '%.%/%'\n"
            + "               OR rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')\n"
            + "          AND CASE ?\n"
            + "              WHEN 'IMAGES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpg' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpeg' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'png' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'gif' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webp' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heic' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heif' || '%')\n"
            + "              WHEN 'VIDEOS' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp4' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webm' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mkv' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'avi' || '%')\n"
            + "              WHEN 'AUDIO' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp3' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'wav' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'ogg' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'm4a' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'amr' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gpp' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gp' || '%')\n"
            + "              WHEN 'FILES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'pdf' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'apk' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'zip' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'rar' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'doc' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'docx' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xls' || '%'\n"
            + "                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xlsx' || '%')\n"
            + "              ELSE 1 END\n"
            + "          AND (? = '' OR body LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "               OR mediaUrlsSerialized LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "               OR (? != '' AND mediaUrlsSerialized LIKE '%' || ? || '%' ESCAPE '\\')\n"
            + "               OR (? != '' AND body LIKE '%' || ? || '%' ESCAPE '\\')\n"
            + "               OR ((rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')\n"
            + "                   AND (rawXml LIKE '%' || ? || '%' ESCAPE '\\' OR (? != '' AND rawXml LIKE '%' || ? || '%' ESCAPE '\\'))))\n"
            + "          AND (timestamp > ? OR (timestamp = ? AND id > ?))\n"
            + "        ORDER BY timestamp ASC, id ASC LIMIT ?\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex++;
        _stmt.bindText(_argIndex, exactJid);
        _argIndex++;
        _stmt.bindText(_argIndex, normalizedJid);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, mediaKind);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, query);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindText(_argIndex, encodedQuery);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterTimestamp);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterId);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getGalleryMessagesByIds(final String owner, final String exact, final String normalized, final String legacy, final List<Long> ids, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final StringBuilder _stringBuilder = new StringBuilder();
      _stringBuilder.append("\n"
            + "        SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isGroupChat = 0 AND isRetracted = 0\n"
            + "          AND viewOnceOpened = 0\n"
            + "          AND (contactJid = ? OR contactJid = ? OR (? != '' AND contactJid = ?))\n"
            + "          AND id IN (");
      final int _inputSize_ids = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize_ids);
      _stringBuilder.append(")\n"
            + "    ");
      final String _sql = _stringBuilder.toString();
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, exact);
        _argIndex++;
        _stmt.bindText(_argIndex, normalized);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        for (long _item_ids : ids) {
          _stmt.bindLong(_argIndex, _item_ids);
          _argIndex++;
        }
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object conversationSearchCandidates(final String owner, final String conversation, final String legacy, final int groupMode, final long beforeTime, final long beforeId, final int limit, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM chat_messages WHERE ownerJid=? AND\n"
            + "        (contactJid=? OR (?!='' AND contactJid=?)) AND isGroupChat=?\n"
            + "        AND hiddenByRoomIgnore=0 AND isRetracted=0 AND type!='CALL_EVENT'\n"
            + "        AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs c WHERE c.messageId=chat_messages.id)\n"
            + "        AND (timestamp<? OR (timestamp=? AND id<?))\n"
            + "        ORDER BY timestamp DESC,id DESC LIMIT ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindLong(_argIndex, groupMode);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeId);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object countArchiveMatches(final String term, final String owner, final String conversation, final String legacy, final int groupMode, final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT COUNT(*) FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isRetracted = 0 AND (contactJid = ? OR (? != '' AND contactJid = ?)) AND isGroupChat = ? AND body LIKE '%' || ? || '%' ESCAPE '\\'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindLong(_argIndex, groupMode);
        _argIndex++;
        _stmt.bindText(_argIndex, term);
        _argIndex++;
        final Integer _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object countArchiveMatchesNewer(final String term, final String owner, final String conversation, final long afterTime, final long afterId, final String legacy, final int groupMode, final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT COUNT(*) FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isRetracted = 0\n"
            + "        AND (contactJid = ? OR (? != '' AND contactJid = ?)) AND isGroupChat = ?\n"
            + "        AND body LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "        AND (timestamp > ? OR (timestamp = ? AND id > ?))\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindLong(_argIndex, groupMode);
        _argIndex++;
        _stmt.bindText(_argIndex, term);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterId);
        _argIndex++;
        final Integer _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object searchArchivePage(final String term, final String owner, final String conversation, final long beforeTime, final long beforeId, final int limit, final String legacy, final int groupMode, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isRetracted = 0\n"
            + "        AND (? = '' OR contactJid = ? OR (? != '' AND contactJid = ?)) AND (? < 0 OR isGroupChat = ?)\n"
            + "        AND body LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "        AND (timestamp < ? OR (timestamp = ? AND id < ?))\n"
            + "        ORDER BY timestamp DESC, id DESC LIMIT ?\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindLong(_argIndex, groupMode);
        _argIndex++;
        _stmt.bindLong(_argIndex, groupMode);
        _argIndex++;
        _stmt.bindText(_argIndex, term);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, beforeId);
        _argIndex++;
        _stmt.bindLong(_argIndex, limit);
        _argIndex++;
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object searchArchivePrevious(final String term, final String owner, final String conversation, final long afterTime, final long afterId, final String legacy, final int groupMode, final Continuation<? super ChatMessage> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "\n"
            + "        SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isRetracted = 0\n"
            + "        AND (contactJid = ? OR (? != '' AND contactJid = ?)) AND isGroupChat = ? AND body LIKE '%' || ? || '%' ESCAPE '\\'\n"
            + "        AND (timestamp > ? OR (timestamp = ? AND id > ?))\n"
            + "        ORDER BY timestamp ASC, id ASC LIMIT 1\n"
            + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex++;
        _stmt.bindText(_argIndex, conversation);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindText(_argIndex, legacy);
        _argIndex++;
        _stmt.bindLong(_argIndex, groupMode);
        _argIndex++;
        _stmt.bindText(_argIndex, term);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, afterId);
        _argIndex++;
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
        final ChatMessage _result;
        if (_stmt.step()) {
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
          _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
          final MessageStatus _tmpStatus;
          _tmpStatus = __MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          final String _tmpStanzaId;
          _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
          final String _tmpArchiveUid;
          _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
          final boolean _tmpIsGroupChat;
          _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
          final String _tmpSenderNickname;
          _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
          final String _tmpRawXml;
          _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
          final String _tmpMediaUrlsSerialized;
          _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
          final MessageType _tmpType;
          _tmpType = __MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
          final String _tmpParticipantJid;
          _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
          final Long _tmpReplyToId;
          _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
          final String _tmpReplyToNickname;
          _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
          final String _tmpReplyToBody;
          _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
          final boolean _tmpIsMention;
          _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
          final String _tmpMentionTrigger;
          _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
          final boolean _tmpIsEdited;
          _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
          final boolean _tmpViewOnceOpened;
          _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
          final boolean _tmpIsRetracted;
          _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
          final String _tmpRoomScope;
          _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
          final String _tmpRoomActorToken;
          _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
          final String _tmpRoomOccupantId;
          _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
          final boolean _tmpHiddenByRoomIgnore;
          _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
          final boolean _tmpIsEncrypted;
          _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
          _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
          _result = _item;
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
  public Object searchLiteralMessages(final String query, final String ownerJid, final Continuation<? super List<ChatMessage>> $completion) {
    return DBUtil.performSuspending(__db, true, false, new ChatMessageDaoLambda(this, query, ownerJid, 1), $completion);
  }

  public static List<ChatMessage> searchLiteralMessages2$lambda$2(ChatMessageDao_Impl __dao, String query, String ownerJid, SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = ? AND isRetracted = 0 AND body LIKE '%' || ? || '%' ESCAPE '\\' ORDER BY timestamp DESC, id DESC LIMIT 50";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindText(_argIndex, ownerJid);
      _argIndex++;
      _stmt.bindText(_argIndex, query);
      _argIndex++;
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
        _tmpIsSentByMe = ((int) _stmt.getLong(_columnIndexOfIsSentByMe)) != 0;
        final MessageStatus _tmpStatus;
        _tmpStatus = __dao.__MessageStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
        final String _tmpStanzaId;
        _tmpStanzaId = _stmt.isNull(_columnIndexOfStanzaId) ? null : _stmt.getText(_columnIndexOfStanzaId);
        final String _tmpArchiveUid;
        _tmpArchiveUid = _stmt.isNull(_columnIndexOfArchiveUid) ? null : _stmt.getText(_columnIndexOfArchiveUid);
        final boolean _tmpIsGroupChat;
        _tmpIsGroupChat = ((int) _stmt.getLong(_columnIndexOfIsGroupChat)) != 0;
        final String _tmpSenderNickname;
        _tmpSenderNickname = _stmt.isNull(_columnIndexOfSenderNickname) ? null : _stmt.getText(_columnIndexOfSenderNickname);
        final String _tmpRawXml;
        _tmpRawXml = _stmt.isNull(_columnIndexOfRawXml) ? null : _stmt.getText(_columnIndexOfRawXml);
        final String _tmpMediaUrlsSerialized;
        _tmpMediaUrlsSerialized = _stmt.getText(_columnIndexOfMediaUrlsSerialized);
        final MessageType _tmpType;
        _tmpType = __dao.__MessageType_stringToEnum(_stmt.getText(_columnIndexOfType));
        final String _tmpParticipantJid;
        _tmpParticipantJid = _stmt.isNull(_columnIndexOfParticipantJid) ? null : _stmt.getText(_columnIndexOfParticipantJid);
        final Long _tmpReplyToId;
        _tmpReplyToId = _stmt.isNull(_columnIndexOfReplyToId) ? null : _stmt.getLong(_columnIndexOfReplyToId);
        final String _tmpReplyToNickname;
        _tmpReplyToNickname = _stmt.isNull(_columnIndexOfReplyToNickname) ? null : _stmt.getText(_columnIndexOfReplyToNickname);
        final String _tmpReplyToBody;
        _tmpReplyToBody = _stmt.isNull(_columnIndexOfReplyToBody) ? null : _stmt.getText(_columnIndexOfReplyToBody);
        final boolean _tmpIsMention;
        _tmpIsMention = ((int) _stmt.getLong(_columnIndexOfIsMention)) != 0;
        final String _tmpMentionTrigger;
        _tmpMentionTrigger = _stmt.isNull(_columnIndexOfMentionTrigger) ? null : _stmt.getText(_columnIndexOfMentionTrigger);
        final boolean _tmpIsEdited;
        _tmpIsEdited = ((int) _stmt.getLong(_columnIndexOfIsEdited)) != 0;
        final boolean _tmpViewOnceOpened;
        _tmpViewOnceOpened = ((int) _stmt.getLong(_columnIndexOfViewOnceOpened)) != 0;
        final boolean _tmpIsRetracted;
        _tmpIsRetracted = ((int) _stmt.getLong(_columnIndexOfIsRetracted)) != 0;
        final String _tmpRoomScope;
        _tmpRoomScope = _stmt.isNull(_columnIndexOfRoomScope) ? null : _stmt.getText(_columnIndexOfRoomScope);
        final String _tmpRoomActorToken;
        _tmpRoomActorToken = _stmt.isNull(_columnIndexOfRoomActorToken) ? null : _stmt.getText(_columnIndexOfRoomActorToken);
        final String _tmpRoomOccupantId;
        _tmpRoomOccupantId = _stmt.isNull(_columnIndexOfRoomOccupantId) ? null : _stmt.getText(_columnIndexOfRoomOccupantId);
        final boolean _tmpHiddenByRoomIgnore;
        _tmpHiddenByRoomIgnore = ((int) _stmt.getLong(_columnIndexOfHiddenByRoomIgnore)) != 0;
        final boolean _tmpIsEncrypted;
        _tmpIsEncrypted = ((int) _stmt.getLong(_columnIndexOfIsEncrypted)) != 0;
        _item = new ChatMessage(_tmpId, _tmpOwnerJid, _tmpContactJid, _tmpBody, _tmpTimestamp, _tmpIsSentByMe, _tmpStatus, _tmpStanzaId, _tmpArchiveUid, _tmpIsGroupChat, _tmpSenderNickname, _tmpRawXml, _tmpMediaUrlsSerialized, _tmpType, _tmpParticipantJid, _tmpReplyToId, _tmpReplyToNickname, _tmpReplyToBody, _tmpIsMention, _tmpMentionTrigger, _tmpIsEdited, _tmpViewOnceOpened, _tmpIsRetracted, _tmpRoomScope, _tmpRoomActorToken, _tmpRoomOccupantId, _tmpHiddenByRoomIgnore, _tmpIsEncrypted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  public static Object recordDisplayedMarker2(final ChatMessageDao_Impl __dao, final String owner,
      final String conversation, final String markerId, final boolean outgoing,
      final Continuation<? super Unit> _cont) {
    return ChatMessageDao.DefaultImpls.recordDisplayedMarker(__dao, owner, conversation, markerId, outgoing, _cont);
  }

  private String __MessageStatus_enumToString(final MessageStatus _value) {
    switch (_value) {
      case PENDING: return "PENDING";
      case FAILED: return "FAILED";
      case SENT: return "SENT";
      case DELIVERED: return "DELIVERED";
      case READ: return "READ";
      case UNREAD: return "UNREAD";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private MessageStatus __MessageStatus_stringToEnum(final String _value) {
    switch (_value) {
      case "PENDING": return MessageStatus.PENDING;
      case "FAILED": return MessageStatus.FAILED;
      case "SENT": return MessageStatus.SENT;
      case "DELIVERED": return MessageStatus.DELIVERED;
      case "READ": return MessageStatus.READ;
      case "UNREAD": return MessageStatus.UNREAD;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  private String __MessageType_enumToString(final MessageType _value) {
    switch (_value) {
      case CHAT: return "CHAT";
      case NOTIFICATION: return "NOTIFICATION";
      case JOIN: return "JOIN";
      case LEAVE: return "LEAVE";
      case PRESENCE_UPDATE: return "PRESENCE_UPDATE";
      case SUBJECT_CHANGE: return "SUBJECT_CHANGE";
      case CALL_EVENT: return "CALL_EVENT";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private MessageType __MessageType_stringToEnum(final String _value) {
    switch (_value) {
      case "CHAT": return MessageType.CHAT;
      case "NOTIFICATION": return MessageType.NOTIFICATION;
      case "JOIN": return MessageType.JOIN;
      case "LEAVE": return MessageType.LEAVE;
      case "PRESENCE_UPDATE": return MessageType.PRESENCE_UPDATE;
      case "SUBJECT_CHANGE": return MessageType.SUBJECT_CHANGE;
      case "CALL_EVENT": return MessageType.CALL_EVENT;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
