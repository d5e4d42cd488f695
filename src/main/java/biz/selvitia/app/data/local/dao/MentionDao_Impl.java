/*
 * Implements MentionDao over a RoomDatabase, keeping mention keywords in mention_keywords and
 * per-owner mention records in mention_history. Each write runs through DBUtil.performSuspending
 * as a suspending call on a writable connection inside a transaction. Each statement is prepared
 * for that call and closed in a finally block. getAllKeywords and getMentionHistory return Flows
 * from FlowUtil.createFlow, which rerun their query when a listed table changes. getKeywordList
 * instead reads the keyword texts once.
 */
package biz.selvitia.app.data.local.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.settings.model.MentionKeyword;
import biz.selvitia.app.features.settings.model.MentionRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's generated DAO implementation. It holds no state beyond the database handle and the two
 * insert adapters made in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MentionDao_Impl implements MentionDao {
  // Database shared by every method. All connections, transactions and table-change tracking come
  // from it.
  private final RoomDatabase __db;

  // Built once and reused for each keyword insert. It binds id and keyword in the column order of
  // its INSERT statement.
  private final EntityInsertAdapter<MentionKeyword> __insertAdapterOfMentionKeyword;

  private final EntityInsertAdapter<MentionRecord> __insertAdapterOfMentionRecord;

  public MentionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMentionKeyword = new EntityInsertAdapter<MentionKeyword>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MentionKeyword entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getKeyword());
      }

      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so the table chooses the key. OR IGNORE
        // means a row that would break a table constraint is skipped silently instead of raising
        // an error.
        return "INSERT OR IGNORE INTO `mention_keywords` (`id`,`keyword`) VALUES (nullif(?, 0),?)";
      }
    };
    this.__insertAdapterOfMentionRecord = new EntityInsertAdapter<MentionRecord>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MentionRecord entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindLong(3, entity.getMessageId());
        statement.bindText(4, entity.getContactJid());
        // senderNickname is the only nullable column here, so it is bound as SQL NULL rather than
        // as text.
        if (entity.getSenderNickname() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSenderNickname());
        }
        statement.bindText(6, entity.getBody());
        statement.bindLong(7, entity.getTimestamp());
        // SQLite has no boolean type, so isGroupChat is stored as 1 or 0. getMentionHistory reads
        // any nonzero value back as true.
        final int _tmp = entity.isGroupChat() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindText(9, entity.getTriggerText());
        statement.bindText(10, entity.getMentionType());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a constraint and writes the new one.
        // Inserting a record with an existing nonzero id therefore overwrites that record instead
        // of failing.
        return "INSERT OR REPLACE INTO `mention_history` (`id`,`ownerJid`,`messageId`,`contactJid`,`senderNickname`,`body`,`timestamp`,`isGroupChat`,`triggerText`,`mentionType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public Object insertKeyword(final MentionKeyword keyword,
      final Continuation<? super Unit> $completion) {
    // The flags ask for a writable connection (not read-only) and a transaction. The lambda
    // returns Unit because the Kotlin interface method returns nothing.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfMentionKeyword.insert(_connection, keyword);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertMentionRecord(final MentionRecord record,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfMentionRecord.insert(_connection, record);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteKeyword(final int id, final Continuation<? super Unit> $completion) {
    // Matches on id alone. An id with no row deletes nothing and does not fail.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM mention_keywords WHERE id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteMentionRecord(final long id, final String ownerJid,
      final Continuation<? super Unit> $completion) {
    // Both id and ownerJid must match, so an id that belongs to another owner's record leaves that
    // record untouched.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM mention_history WHERE id = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        _stmt.bindText(2, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object trimHistory(final String ownerJid, final int keepCount,
      final Continuation<? super Unit> $completion) {
    // ownerJid is bound twice because the outer DELETE and the subquery each filter by owner.
    // Example: an owner has five records and keepCount is 3. The subquery picks the three newest
    // by timestamp, with a higher id winning a tie, and the other two are deleted. keepCount 0
    // empties the subquery and removes every record of that owner. In SQLite a negative LIMIT
    // means no limit, so a negative keepCount deletes nothing.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Deletes all of the owner's records except the newest keepCount ones.
      final String _sql = "\n"
              + "        DELETE FROM mention_history\n"
              + "        WHERE ownerJid = ? AND id NOT IN (\n"
              + "            SELECT id FROM mention_history\n"
              + "            WHERE ownerJid = ?\n"
              + "            ORDER BY timestamp DESC, id DESC\n"
              + "            LIMIT ?\n"
              + "        )\n"
              + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, ownerJid);
        _stmt.bindText(2, ownerJid);
        _stmt.bindLong(3, keepCount);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<MentionKeyword>> getAllKeywords() {
    final String _sql = "SELECT * FROM mention_keywords ORDER BY keyword ASC";
    // The flow watches only mention_keywords and emits the whole list again, sorted by keyword
    // text, after each change to that table. The false flag runs the query outside a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"mention_keywords"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfKeyword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyword");
        final List<MentionKeyword> _result = new ArrayList<MentionKeyword>();
        while (_stmt.step()) {
          final MentionKeyword _item;
          final int _tmpId;
          // The column is read as a long and narrowed to the entity's int id. Values outside int
          // range would wrap.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpKeyword;
          _tmpKeyword = _stmt.getText(_columnIndexOfKeyword);
          _item = new MentionKeyword(_tmpId,_tmpKeyword);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<MentionRecord>> getMentionHistory(final String ownerJid) {
    // Drops each record whose messageId equals the id of a chat_messages row for the same owner
    // with hiddenByRoomIgnore=1. Example: a record with messageId 42 disappears while message 42
    // is hidden for that owner. Results are ordered newest timestamp first.
    final String _sql = "SELECT * FROM mention_history WHERE ownerJid = ? AND messageId NOT IN (SELECT id FROM chat_messages WHERE ownerJid=? AND hiddenByRoomIgnore=1) ORDER BY timestamp DESC";
    // Both tables are observed, so changing hiddenByRoomIgnore in chat_messages also makes the
    // history emit again.
    return FlowUtil.createFlow(__db, false, new String[] {"mention_history",
        "chat_messages"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, ownerJid);
        _stmt.bindText(2, ownerJid);
        // Columns are looked up by name because the query uses SELECT *. A renamed or missing
        // column throws here before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfSenderNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderNickname");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfIsGroupChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroupChat");
        final int _columnIndexOfTriggerText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "triggerText");
        final int _columnIndexOfMentionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mentionType");
        final List<MentionRecord> _result = new ArrayList<MentionRecord>();
        while (_stmt.step()) {
          final MentionRecord _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final String _tmpSenderNickname;
          // A NULL senderNickname stays null. The other text columns are read without a null
          // check.
          if (_stmt.isNull(_columnIndexOfSenderNickname)) {
            _tmpSenderNickname = null;
          } else {
            _tmpSenderNickname = _stmt.getText(_columnIndexOfSenderNickname);
          }
          final String _tmpBody;
          _tmpBody = _stmt.getText(_columnIndexOfBody);
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final boolean _tmpIsGroupChat;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsGroupChat));
          _tmpIsGroupChat = _tmp != 0;
          final String _tmpTriggerText;
          _tmpTriggerText = _stmt.getText(_columnIndexOfTriggerText);
          final String _tmpMentionType;
          _tmpMentionType = _stmt.getText(_columnIndexOfMentionType);
          _item = new MentionRecord(_tmpId,_tmpOwnerJid,_tmpMessageId,_tmpContactJid,_tmpSenderNickname,_tmpBody,_tmpTimestamp,_tmpIsGroupChat,_tmpTriggerText,_tmpMentionType);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object clearHistory(final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM mention_history WHERE ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getKeywordList(final Continuation<? super List<String>> $completion) {
    // The flags ask for a read-only connection without a transaction. The result is a single list
    // of keyword texts in no guaranteed order, unlike the sorted getAllKeywords flow.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT keyword FROM mention_keywords";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // Index 0 is used directly because the query selects only the keyword column.
          _item = _stmt.getText(0);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
