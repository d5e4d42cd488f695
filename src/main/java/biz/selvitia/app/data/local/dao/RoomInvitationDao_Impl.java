/*
 * Implements RoomInvitationDao over the room_invitations table, where every query except the
 * insert is scoped to one ownerJid. RoomInvitationStatus is stored as its constant name in text,
 * through two private switch converters that throw on any value they do not know. Writes suspend
 * through DBUtil.performSuspending on a writable connection inside a transaction. getInvitations
 * returns a Flow that reruns whenever room_invitations changes.
 */
package biz.selvitia.app.data.local.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import biz.selvitia.app.features.chat.model.RoomInvitation;
import biz.selvitia.app.features.chat.model.RoomInvitationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's generated DAO implementation. Apart from the database handle it keeps only the invitation
 * insert adapter built in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomInvitationDao_Impl implements RoomInvitationDao {
  private final RoomDatabase __db;

  // Reused for every insert. It binds the eight columns in the order of its INSERT statement.
  private final EntityInsertAdapter<RoomInvitation> __insertAdapterOfRoomInvitation;

  public RoomInvitationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRoomInvitation = new EntityInsertAdapter<RoomInvitation>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RoomInvitation entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getRoomJid());
        // inviterJid, reason and password are optional. Each is bound as SQL NULL when absent and
        // read back as null by getInvitations.
        if (entity.getInviterJid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInviterJid());
        }
        if (entity.getReason() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getReason());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getPassword());
        }
        statement.bindLong(7, entity.getTimestamp());
        // Status is written as text through the enum converter. The literal 'PENDING' in the
        // UPDATE and DELETE queries below depends on this exact spelling.
        statement.bindText(8, __RoomInvitationStatus_enumToString(entity.getStatus()));
      }

      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the table picks the key. OR REPLACE overwrites any
        // row that conflicts on a constraint, such as an existing id.
        return "INSERT OR REPLACE INTO `room_invitations` (`id`,`ownerJid`,`roomJid`,`inviterJid`,`reason`,`password`,`timestamp`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public Object insertInvitation(final RoomInvitation invitation,
      final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // insertAndReturnId hands back the row id of the inserted row, which becomes the Long result
      // of the suspending call.
      return __insertAdapterOfRoomInvitation.insertAndReturnId(_connection, invitation);
    }, $completion);
  }

  @Override
  public Object updateStatus(final long invitationId, final String ownerJid,
      final RoomInvitationStatus status, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Updates at most the row with this id, and only if it also belongs to ownerJid. A mismatch
      // changes nothing and raises no error.
      final String _sql = "UPDATE room_invitations SET status = ? WHERE id = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, __RoomInvitationStatus_enumToString(status));
        _stmt.bindLong(2, invitationId);
        _stmt.bindText(3, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Removes every invitation for this owner, whatever its status.
      final String _sql = "DELETE FROM room_invitations WHERE ownerJid = ?";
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
  public Object deleteResolved(final String ownerJid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Keeps pending invitations and deletes those whose status text is anything else, which
      // means ACCEPTED or DECLINED when the rows were written by the converter.
      final String _sql = "DELETE FROM room_invitations WHERE ownerJid = ? AND status != 'PENDING'";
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
  public Object updatePendingRoomStatus(final String roomJid, final String ownerJid,
      final RoomInvitationStatus status, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Changes every still-pending invitation to this room for this owner in one statement.
      // Example: two pending invites to the same room both become ACCEPTED, while an earlier
      // DECLINED one stays as it is.
      final String _sql = "UPDATE room_invitations SET status = ? WHERE roomJid = ? AND ownerJid = ? AND status = 'PENDING'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, __RoomInvitationStatus_enumToString(status));
        _stmt.bindText(2, roomJid);
        _stmt.bindText(3, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<RoomInvitation>> getInvitations(final String ownerJid) {
    // Emits the owner's invitations newest timestamp first, and emits again after any change to
    // room_invitations, including changes for other owners.
    final String _sql = "SELECT * FROM room_invitations WHERE ownerJid = ? ORDER BY timestamp DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"room_invitations"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, ownerJid);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfRoomJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roomJid");
        final int _columnIndexOfInviterJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inviterJid");
        final int _columnIndexOfReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reason");
        final int _columnIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "password");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final List<RoomInvitation> _result = new ArrayList<RoomInvitation>();
        while (_stmt.step()) {
          final RoomInvitation _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpRoomJid;
          _tmpRoomJid = _stmt.getText(_columnIndexOfRoomJid);
          final String _tmpInviterJid;
          if (_stmt.isNull(_columnIndexOfInviterJid)) {
            _tmpInviterJid = null;
          } else {
            _tmpInviterJid = _stmt.getText(_columnIndexOfInviterJid);
          }
          final String _tmpReason;
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmpReason = null;
          } else {
            _tmpReason = _stmt.getText(_columnIndexOfReason);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final RoomInvitationStatus _tmpStatus;
          // A status text outside the three known names throws IllegalArgumentException, which
          // fails this emission of the flow.
          _tmpStatus = __RoomInvitationStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus));
          _item = new RoomInvitation(_tmpId,_tmpOwnerJid,_tmpRoomJid,_tmpInviterJid,_tmpReason,_tmpPassword,_tmpTimestamp,_tmpStatus);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Each constant maps to its own name. The default branch only runs for a constant not listed
  // here, such as one added to the enum later.
  private String __RoomInvitationStatus_enumToString(@NonNull final RoomInvitationStatus _value) {
    switch (_value) {
      case PENDING: return "PENDING";
      case ACCEPTED: return "ACCEPTED";
      case DECLINED: return "DECLINED";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // The inverse of the method above, and case-sensitive: "pending" in lower case is rejected with
  // an exception.
  private RoomInvitationStatus __RoomInvitationStatus_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "PENDING": return RoomInvitationStatus.PENDING;
      case "ACCEPTED": return RoomInvitationStatus.ACCEPTED;
      case "DECLINED": return RoomInvitationStatus.DECLINED;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
