/*
 * Stores and reads per-account chat room settings in the room_preferences table through the given
 * RoomDatabase. Every method hands a lambda to performSuspending, which runs it on a connection
 * from __db and resumes the caller's continuation with the lambda's result. Reads ask for a
 * read-only connection without a transaction, and writes ask for a writable one inside a
 * transaction. upsert reuses the insert adapter built once in the constructor, while get,
 * autoJoinRooms and deleteForAccount each prepare, bind and close their own statement.
 */
package biz.selvitia.app.data.local.dao;

import static androidx.room.util.DBUtil.performSuspending;
import static androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.chat.model.RoomPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomPreferenceDao_Impl implements RoomPreferenceDao {
  private final RoomDatabase __db;

  // Binds a RoomPreference into the INSERT OR REPLACE statement below; it is built once per DAO
  // and shared by every upsert call.
  private final EntityInsertAdapter<RoomPreference> __insertAdapterOfRoomPreference;

  public RoomPreferenceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRoomPreference = new EntityInsertAdapter<RoomPreference>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RoomPreference entity) {
        statement.bindText(1, entity.getRoomJid());
        statement.bindText(2, entity.getOwnerJid());
        // SQLite has no boolean type, so autoJoin is stored as 1 for true and 0 for false;
        // autoJoinRooms depends on this when it filters on autoJoin = 1.
        final int _tmp = entity.getAutoJoin() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindText(4, entity.getNickname());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes a clash on a unique constraint delete the old row and insert this one,
        // so upsert overwrites instead of failing; the column order must match bind indices 1 to
        // 4.
        return "INSERT OR REPLACE INTO `room_preferences` (`roomJid`,`ownerJid`,`autoJoin`,`nickname`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public Object upsert(final RoomPreference pref, final Continuation<? super Unit> $completion) {
    // The flags false, true ask for a writable connection inside a transaction; Unit is returned
    // because an upsert has no result.
    return performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfRoomPreference.insert(_connection, pref);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object get(final String roomJid, final String ownerJid,
      final Continuation<? super RoomPreference> $completion) {
    final String _sql = "SELECT * FROM room_preferences WHERE roomJid = ? AND ownerJid = ?";
    // The flags true, false ask for a read-only connection with no transaction.
    return performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, roomJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        // Column positions are looked up by name once, before stepping; getColumnIndexOrThrow
        // throws if SELECT * does not return one of these columns.
        final int _columnIndexOfRoomJid = getColumnIndexOrThrow(_stmt, "roomJid");
        final int _columnIndexOfOwnerJid = getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAutoJoin = getColumnIndexOrThrow(_stmt, "autoJoin");
        final int _columnIndexOfNickname = getColumnIndexOrThrow(_stmt, "nickname");
        final RoomPreference _result;
        // Only the first matching row is read and any others are ignored; when no row matches, the
        // method returns null.
        if (_stmt.step()) {
          final String _tmpRoomJid;
          _tmpRoomJid = _stmt.getText(_columnIndexOfRoomJid);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final boolean _tmpAutoJoin;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfAutoJoin));
          // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
          _tmpAutoJoin = _tmp != 0;
          final String _tmpNickname;
          _tmpNickname = _stmt.getText(_columnIndexOfNickname);
          _result = new RoomPreference(_tmpRoomJid,_tmpOwnerJid,_tmpAutoJoin,_tmpNickname);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object autoJoinRooms(final String ownerJid,
      final Continuation<? super List<RoomPreference>> $completion) {
    final String _sql = "SELECT * FROM room_preferences WHERE ownerJid = ? AND autoJoin = 1";
    return performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final int _columnIndexOfRoomJid = getColumnIndexOrThrow(_stmt, "roomJid");
        final int _columnIndexOfOwnerJid = getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAutoJoin = getColumnIndexOrThrow(_stmt, "autoJoin");
        final int _columnIndexOfNickname = getColumnIndexOrThrow(_stmt, "nickname");
        // When the owner has no auto-join rooms, the result is an empty list, not null.
        final List<RoomPreference> _result = new ArrayList<RoomPreference>();
        while (_stmt.step()) {
          final RoomPreference _item;
          final String _tmpRoomJid;
          _tmpRoomJid = _stmt.getText(_columnIndexOfRoomJid);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final boolean _tmpAutoJoin;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfAutoJoin));
          _tmpAutoJoin = _tmp != 0;
          final String _tmpNickname;
          _tmpNickname = _stmt.getText(_columnIndexOfNickname);
          _item = new RoomPreference(_tmpRoomJid,_tmpOwnerJid,_tmpAutoJoin,_tmpNickname);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteForAccount(final String ownerJid,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM room_preferences WHERE ownerJid = ?";
    return performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        // A single step runs the DELETE, which returns no rows. It removes every preference of
        // this owner and leaves other owners' rows as they are.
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
