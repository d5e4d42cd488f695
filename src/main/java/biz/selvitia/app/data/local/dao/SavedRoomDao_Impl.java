/*
 * Keeps the rooms an account has saved in the saved_rooms table. insertSavedRoom and the two
 * deletes run as suspending writes inside a transaction through performSuspending.
 * getSavedRoomsFlow instead returns a Flow from createFlow that reruns its query whenever
 * saved_rooms changes, so any insert or delete here pushes a fresh list to its collectors.
 * roomName is the only column that may be null, and both the insert adapter and the reader handle
 * that case.
 */
package biz.selvitia.app.data.local.dao;

import static androidx.room.coroutines.FlowUtil.createFlow;
import static androidx.room.util.DBUtil.performSuspending;
import static androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.chat.model.SavedRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SavedRoomDao_Impl implements SavedRoomDao {
  private final RoomDatabase __db;

  // Binds a SavedRoom into the INSERT OR REPLACE statement; it is built once in the constructor
  // and reused by insertSavedRoom.
  private final EntityInsertAdapter<SavedRoom> __insertAdapterOfSavedRoom;

  public SavedRoomDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSavedRoom = new EntityInsertAdapter<SavedRoom>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SavedRoom entity) {
        statement.bindText(1, entity.getRoomJid());
        statement.bindText(2, entity.getOwnerJid());
        // A missing room name is stored as SQL NULL, and the flow reader checks isNull so the
        // value comes back as null.
        if (entity.getRoomName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getRoomName());
        }
        // getSavedRoomsFlow sorts by savedAt in descending order, so a room saved at 200 is listed
        // before one saved at 100.
        statement.bindLong(4, entity.getSavedAt());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE lets saving a room again overwrite the existing row, for example with a newer
        // savedAt, instead of failing on a constraint clash.
        return "INSERT OR REPLACE INTO `saved_rooms` (`roomJid`,`ownerJid`,`roomName`,`savedAt`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public Object insertSavedRoom(final SavedRoom room,
      final Continuation<? super Unit> $completion) {
    return performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfSavedRoom.insert(_connection, room);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteSavedRoom(final String roomJid, final String ownerJid,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM saved_rooms WHERE roomJid = ? AND ownerJid = ?";
    return performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, roomJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        // Deletes only the row matching both JIDs; if no row matches, nothing changes and no error
        // is raised.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<SavedRoom>> getSavedRoomsFlow(final String ownerJid) {
    final String _sql = "SELECT * FROM saved_rooms WHERE ownerJid = ? ORDER BY savedAt DESC";
    // The table list names what createFlow observes: any write to saved_rooms, from this DAO or
    // elsewhere, reruns the query; false means no transaction.
    return createFlow(__db, false, new String[] {"saved_rooms"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final int _columnIndexOfRoomJid = getColumnIndexOrThrow(_stmt, "roomJid");
        final int _columnIndexOfOwnerJid = getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfRoomName = getColumnIndexOrThrow(_stmt, "roomName");
        final int _columnIndexOfSavedAt = getColumnIndexOrThrow(_stmt, "savedAt");
        final List<SavedRoom> _result = new ArrayList<SavedRoom>();
        while (_stmt.step()) {
          final SavedRoom _item;
          final String _tmpRoomJid;
          _tmpRoomJid = _stmt.getText(_columnIndexOfRoomJid);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpRoomName;
          // isNull is checked before getText so that a NULL roomName becomes a Java null.
          if (_stmt.isNull(_columnIndexOfRoomName)) {
            _tmpRoomName = null;
          } else {
            _tmpRoomName = _stmt.getText(_columnIndexOfRoomName);
          }
          final long _tmpSavedAt;
          _tmpSavedAt = _stmt.getLong(_columnIndexOfSavedAt);
          _item = new SavedRoom(_tmpRoomJid,_tmpOwnerJid,_tmpRoomName,_tmpSavedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object deleteAllSavedRooms(final String ownerJid,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM saved_rooms WHERE ownerJid = ?";
    // Removes every saved room of this owner in one transaction and leaves other accounts' rows as
    // they are.
    return performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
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
