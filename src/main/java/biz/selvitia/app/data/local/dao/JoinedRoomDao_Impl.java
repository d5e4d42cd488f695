/*
 * Stores and reads JoinedRoom rows in the joined_rooms table, each tied to an owner JID.
 * insertRoom writes through an INSERT OR REPLACE adapter built in the constructor. The delete and
 * read methods each run their own statement for one owner through DBUtil.performSuspending. Reads
 * return a one-shot list rather than a Flow, so callers see later changes only by reading again.
 */
package biz.selvitia.app.data.local.dao;

import androidx.sqlite.SQLiteStatement;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import biz.selvitia.app.features.chat.model.JoinedRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


public final class JoinedRoomDao_Impl implements JoinedRoomDao {
  private final RoomDatabase __db;

  /**
   * Binds roomJid, ownerJid and nickname in that order, none of them checked for null. If a unique
   * or primary key clashes, the old row is replaced, so storing a room again overwrites it,
   * nickname included.
   */
  private final EntityInsertAdapter<JoinedRoom> __insertAdapterOfJoinedRoom;

  public JoinedRoomDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfJoinedRoom = new EntityInsertAdapter<JoinedRoom>() {
      @Override
      public void bind(final SQLiteStatement statement, final JoinedRoom entity) {
        statement.bindText(1, entity.getRoomJid());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getNickname());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `joined_rooms` (`roomJid`,`ownerJid`,`nickname`) VALUES (?,?,?)";
      }
    };
  }

  @Override
  public Object insertRoom(final JoinedRoom room, final Continuation<? super Unit> $completion) {
    // Runs on a writable connection inside a transaction; the insert either adds one row or
    // replaces a clashing one.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfJoinedRoom.insert(_connection, room);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteRoom(final String roomJid, final String ownerJid,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Removes only the room stored under this owner; the same room JID under another owner
      // stays.
      final String _sql = "DELETE FROM joined_rooms WHERE roomJid = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, roomJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAllJoinedRooms(final String ownerJid,
      final Continuation<? super List<JoinedRoom>> $completion) {
    // There is no ORDER BY, so list order is not fixed, and an owner with no rooms gets an empty
    // list rather than null.
    final String _sql = "SELECT * FROM joined_rooms WHERE ownerJid = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final int _columnIndexOfRoomJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomJid");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final List<JoinedRoom> _result = new ArrayList<JoinedRoom>();
        while (_stmt.step()) {
          final JoinedRoom _item;
          final String _tmpRoomJid;
          _tmpRoomJid = _stmt.getText(_columnIndexOfRoomJid);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpNickname;
          // nickname is read without a NULL check, matching the insert adapter, which binds it
          // unchecked.
          _tmpNickname = _stmt.getText(_columnIndexOfNickname);
          _item = new JoinedRoom(_tmpRoomJid,_tmpOwnerJid,_tmpNickname);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAllRooms(final String ownerJid,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Clears every room of one owner and leaves other owners' rows in place.
      final String _sql = "DELETE FROM joined_rooms WHERE ownerJid = ?";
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

  /**
   * The list is empty because all three columns are plain text and need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
