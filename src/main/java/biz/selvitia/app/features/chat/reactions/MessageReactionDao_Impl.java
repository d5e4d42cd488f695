/*
 * Stores and reads cached reaction rows for chat messages in the message_reaction_cache table of a
 * Room database. Writes go through one insert adapter that maps each MessageReactionCache to
 * eleven bound columns and replaces rows that collide on a key, while merge hands a list to
 * MessageReactionMerger inside a transaction, passing this DAO along. Lookups select rows for one
 * owner and contact across a set of message ids, either once as a suspending call or as a Flow
 * that re-queries when the table changes. maxObservation reports the highest stored observation
 * value, or 0 when there is none.
 */
package biz.selvitia.app.features.chat.reactions;

import androidx.sqlite.SQLiteStatement;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;



public final class MessageReactionDao_Impl implements MessageReactionDao {
  /**
   * Database handle that every query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement builder made once in the constructor and reused by save.
   */
  private final EntityInsertAdapter<MessageReactionCache> __insertAdapterOfMessageReactionCache;

  /**
   * Only builds the adapter; no query runs until a method is called.
   */
  public MessageReactionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMessageReactionCache = new EntityInsertAdapter<MessageReactionCache>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MessageReactionCache entity) {
        // Bind positions 1 to 11 must follow the column order listed in createQuery; reordering
        // either side writes values into the wrong columns.
        statement.bindText(1, entity.getOwnerJid());
        statement.bindText(2, entity.getContactJid());
        statement.bindLong(3, entity.getMessageId());
        statement.bindText(4, entity.getWireId());
        // Booleans are stored as integers, 1 for true and 0 for false, which the read paths turn
        // back with a non-zero test.
        final int _tmp = entity.getOutgoing() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = entity.getAvailable() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        statement.bindLong(7, entity.getRevision());
        statement.bindLong(8, entity.getVersion());
        statement.bindText(9, entity.getMine());
        statement.bindText(10, entity.getCounts());
        statement.bindLong(11, entity.getObservation());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row whose key already exists is replaced, so saving the same row
        // twice leaves one row holding the latest values.
        return "INSERT OR REPLACE INTO `message_reaction_cache` (`ownerJid`,`contactJid`,`messageId`,`wireId`,`outgoing`,`available`,`revision`,`version`,`mine`,`counts`,`observation`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public Object save(final List<MessageReactionCache> rows,
      final Continuation<? super Unit> $completion) {
    // Runs as a writable transaction, so a failure part way through the list leaves none of its
    // rows inserted; an empty list writes nothing.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      MessageReactionDao_Impl.this.__insertAdapterOfMessageReactionCache.insert(_connection, rows);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object merge(final List<MessageReactionCache> rows,
      final Continuation<? super Unit> $completion) {
    // Runs the merger inside a transaction; it gets this DAO and the rows, and the caller resumes
    // once it finishes.
    return DBUtil.performInTransactionSuspending(__db,
        (__cont) -> MessageReactionMerger.INSTANCE.merge(MessageReactionDao_Impl.this, rows, __cont),
        $completion);
  }

  @Override
  public Object existing(final String owner, final String contact, final List<Long> messageIds,
      final Continuation<? super List<MessageReactionCache>> $completion) {
    // The IN list is sized to the id list at call time: with ids [5, 9, 12], appendPlaceholders
    // adds three placeholders, giving IN (?,?,?).
    final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM message_reaction_cache WHERE ownerJid=? AND contactJid=? AND messageId IN (");
    final int _inputSize = messageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Read-only and outside a transaction, since it runs a single SELECT.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Owner and contact take positions 1 and 2, so message ids bind from position 3 on; for
        // [5, 9, 12] they land at 3, 4 and 5.
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex = 2;
        _stmt.bindText(_argIndex, contact);
        _argIndex = 3;
        for (long _item : messageIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // Columns are looked up by name once before stepping, so the order SELECT * returns does
        // not matter, and a missing column throws here rather than per row.
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfWireId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wireId");
        final int _columnIndexOfOutgoing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "outgoing");
        final int _columnIndexOfAvailable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "available");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "version");
        final int _columnIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
        final int _columnIndexOfCounts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "counts");
        final int _columnIndexOfObservation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "observation");
        final List<MessageReactionCache> _result = new ArrayList<MessageReactionCache>();
        // Ids with no cached row simply produce nothing, so the result can be shorter than
        // messageIds and is empty when nothing matches.
        while (_stmt.step()) {
          final MessageReactionCache _item_1;
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpWireId;
          _tmpWireId = _stmt.getText(_columnIndexOfWireId);
          final boolean _tmpOutgoing;
          final int _tmp;
          // Any non-zero stored value reads as true, not only 1.
          _tmp = (int) (_stmt.getLong(_columnIndexOfOutgoing));
          _tmpOutgoing = _tmp != 0;
          final boolean _tmpAvailable;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfAvailable));
          _tmpAvailable = _tmp_1 != 0;
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final long _tmpVersion;
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion);
          final String _tmpMine;
          _tmpMine = _stmt.getText(_columnIndexOfMine);
          final String _tmpCounts;
          _tmpCounts = _stmt.getText(_columnIndexOfCounts);
          final long _tmpObservation;
          _tmpObservation = _stmt.getLong(_columnIndexOfObservation);
          _item_1 = new MessageReactionCache(_tmpOwnerJid,_tmpContactJid,_tmpMessageId,_tmpWireId,_tmpOutgoing,_tmpAvailable,_tmpRevision,_tmpVersion,_tmpMine,_tmpCounts,_tmpObservation);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a bind or column lookup throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<MessageReactionCache>> observe(final String owner, final String contact,
      final List<Long> messageIds) {
    final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM message_reaction_cache WHERE ownerJid=? AND contactJid=? AND messageId IN (");
    final int _inputSize = messageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Each change to message_reaction_cache re-runs this block and emits a fresh list, while the
    // SQL text and bound ids stay as they were when observe was called.
    return FlowUtil.createFlow(__db, false, new String[] {"message_reaction_cache"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, owner);
        _argIndex = 2;
        _stmt.bindText(_argIndex, contact);
        _argIndex = 3;
        // Same binding order as existing: owner, contact, then ids from position 3.
        for (long _item : messageIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfContactJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactJid");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageId");
        final int _columnIndexOfWireId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wireId");
        final int _columnIndexOfOutgoing = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "outgoing");
        final int _columnIndexOfAvailable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "available");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "version");
        final int _columnIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
        final int _columnIndexOfCounts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "counts");
        final int _columnIndexOfObservation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "observation");
        final List<MessageReactionCache> _result = new ArrayList<MessageReactionCache>();
        // Rows map to MessageReactionCache exactly as in existing.
        while (_stmt.step()) {
          final MessageReactionCache _item_1;
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpContactJid;
          _tmpContactJid = _stmt.getText(_columnIndexOfContactJid);
          final long _tmpMessageId;
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId);
          final String _tmpWireId;
          _tmpWireId = _stmt.getText(_columnIndexOfWireId);
          final boolean _tmpOutgoing;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOutgoing));
          _tmpOutgoing = _tmp != 0;
          final boolean _tmpAvailable;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfAvailable));
          _tmpAvailable = _tmp_1 != 0;
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final long _tmpVersion;
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion);
          final String _tmpMine;
          _tmpMine = _stmt.getText(_columnIndexOfMine);
          final String _tmpCounts;
          _tmpCounts = _stmt.getText(_columnIndexOfCounts);
          final long _tmpObservation;
          _tmpObservation = _stmt.getLong(_columnIndexOfObservation);
          _item_1 = new MessageReactionCache(_tmpOwnerJid,_tmpContactJid,_tmpMessageId,_tmpWireId,_tmpOutgoing,_tmpAvailable,_tmpRevision,_tmpVersion,_tmpMine,_tmpCounts,_tmpObservation);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object maxObservation(final Continuation<? super Long> $completion) {
    // MAX over an empty table yields NULL; COALESCE turns that into 0, so an empty cache reports
    // 0.
    final String _sql = "SELECT COALESCE(MAX(observation),0) FROM message_reaction_cache";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final long _result;
        // An aggregate query returns one row, so the else branch is a fallback that also reports
        // 0.
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = _tmp;
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to text, a long, or a boolean stored
    // as an integer.
    return Collections.emptyList();
  }
}
