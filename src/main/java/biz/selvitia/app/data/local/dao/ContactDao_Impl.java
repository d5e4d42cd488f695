/*
 * Maps Contact objects to rows of the contacts table and back, and every read, update and delete
 * is filtered by an owner JID, so one owner's rows never touch another's. Writes and one-shot
 * reads run through DBUtil.performSuspending as suspending calls. getAllContacts instead returns a
 * Flow that re-runs its query when the contacts table changes. The insert and update adapters
 * built in the constructor share one column order, jidString through isFavorite. The three readers
 * decode rows in that same order, with booleans stored as 1 or 0.
 */
package biz.selvitia.app.data.local.dao;

import androidx.sqlite.SQLiteStatement;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import biz.selvitia.app.features.roster.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;


public final class ContactDao_Impl implements ContactDao {
  /**
   * Database that every method opens its connections on; it also supplies the change notifications
   * that make the Flow from getAllContacts emit again.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Contact rows with INSERT OR REPLACE and is used only by insertContact.
   */
  private final EntityInsertAdapter<Contact> __insertAdapterOfContact;

  /**
   * Rewrites a whole Contact row matched by that contact's own owner and JID, and is used only by
   * updateContact.
   */
  private final EntityDeleteOrUpdateAdapter<Contact> __updateAdapterOfContact;

  public ContactDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfContact = new EntityInsertAdapter<Contact>() {
      @Override
      public void bind(final SQLiteStatement statement, final Contact entity) {
        // Parameter positions 1 to 10 follow the column list in createQuery. Name, nickname and
        // bio are the only values checked for null and bound as NULL.
        statement.bindText(1, entity.getJidString());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getNickname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNickname());
        }
        if (entity.getBio() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getBio());
        }
        statement.bindText(5, entity.getOwnerJid());
        // Booleans are stored as integers, with true as 1 and false as 0; the readers turn any
        // nonzero value back into true.
        final int _tmp = entity.isPending() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getLastSeen());
        statement.bindText(8, entity.getSubscriptionType());
        statement.bindText(9, entity.getRelationshipState());
        final int _tmp_1 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
      }

      @Override
      public String createQuery() {
        // If the new row clashes with an existing one on a unique or primary key, SQLite deletes
        // the old row and inserts this one. Inserting a contact that already exists therefore
        // overwrites every column instead of failing.
        return "INSERT OR REPLACE INTO `contacts` (`jidString`,`name`,`nickname`,`bio`,`ownerJid`,`isPending`,`lastSeen`,`subscriptionType`,`relationshipState`,`isFavorite`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfContact = new EntityDeleteOrUpdateAdapter<Contact>() {
      @Override
      public void bind(final SQLiteStatement statement, final Contact entity) {
        // Positions 1 to 10 mirror the insert adapter, and positions 11 and 12 feed the WHERE
        // clause from the same entity. The row updated is the one already holding this contact's
        // owner and JID, and those two columns are rewritten with their own values.
        statement.bindText(1, entity.getJidString());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getNickname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNickname());
        }
        if (entity.getBio() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getBio());
        }
        statement.bindText(5, entity.getOwnerJid());
        final int _tmp = entity.isPending() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getLastSeen());
        statement.bindText(8, entity.getSubscriptionType());
        statement.bindText(9, entity.getRelationshipState());
        final int _tmp_1 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        statement.bindText(11, entity.getOwnerJid());
        statement.bindText(12, entity.getJidString());
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement on a constraint violation. A contact with no
        // matching row updates nothing and raises no error.
        return "UPDATE OR ABORT `contacts` SET `jidString` = ?,`name` = ?,`nickname` = ?,`bio` = ?,`ownerJid` = ?,`isPending` = ?,`lastSeen` = ?,`subscriptionType` = ?,`relationshipState` = ?,`isFavorite` = ? WHERE `ownerJid` = ? AND `jidString` = ?";
      }
    };
  }

  @Override
  public Object insertContact(final Contact contact, final Continuation<? super Unit> $completion) {
    // The flags false, true ask for a writable connection with the insert wrapped in a
    // transaction; returning Unit lets the suspending call complete with no value.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfContact.insert(_connection, contact);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateContact(final Contact contact, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle reports how many rows changed, but the count is dropped here, so callers cannot
      // tell an update that matched nothing from one that did.
      __updateAdapterOfContact.handle(_connection, contact);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteContact(final String jidString, final String ownerJid,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Removes only rows matching both the JID and the owner; the same JID stored under a
      // different owner is kept.
      final String _sql = "DELETE FROM contacts WHERE jidString = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, jidString);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        // Closing in finally frees the prepared statement even when binding or stepping throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAllContacts(final String ownerJid,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Clears every contact of one owner and leaves other owners' rows in place.
      final String _sql = "DELETE FROM contacts WHERE ownerJid = ?";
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

  @Override
  public Flow<List<Contact>> getAllContacts(final String ownerJid) {
    // Favorites come first, because isFavorite 1 sorts before 0, then relationshipState as text,
    // then a display label. The label is name unless it is NULL or empty, else nickname under the
    // same test, else jidString, compared ignoring ASCII case. Example: a row with name '' and
    // nickname 'Bob' sorts as Bob, ahead of a row with name NULL, nickname '' and JID
    // 'carol@host', which sorts as carol@host.
    final String _sql = "\n"
            + "        SELECT * FROM contacts\n"
            + "        WHERE ownerJid = ?\n"
            + "        ORDER BY isFavorite DESC, relationshipState ASC, COALESCE(NULLIF(name, ''), NULLIF(nickname, ''), jidString) COLLATE NOCASE ASC\n"
            + "        ";
    // The query runs when the flow is collected and again whenever a write invalidates the
    // contacts table, emitting a fresh full list each time.
    return FlowUtil.createFlow(__db, false, new String[] {"contacts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        // Columns are looked up by name in the SELECT * result, so the table's physical column
        // order does not matter, but a missing column throws.
        final int _columnIndexOfJidString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jidString");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final int _columnIndexOfBio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bio");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfLastSeen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSeen");
        final int _columnIndexOfSubscriptionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionType");
        final int _columnIndexOfRelationshipState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relationshipState");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final List<Contact> _result = new ArrayList<Contact>();
        // Each step yields one row, so an owner with no contacts gets an empty list, not null.
        while (_stmt.step()) {
          final Contact _item;
          final String _tmpJidString;
          // jidString, ownerJid, subscriptionType and relationshipState are read without the NULL
          // check used for name, nickname and bio.
          _tmpJidString = _stmt.getText(_columnIndexOfJidString);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpNickname;
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = _stmt.getText(_columnIndexOfNickname);
          }
          final String _tmpBio;
          if (_stmt.isNull(_columnIndexOfBio)) {
            _tmpBio = null;
          } else {
            _tmpBio = _stmt.getText(_columnIndexOfBio);
          }
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final boolean _tmpIsPending;
          final int _tmp;
          // The stored integer is narrowed to int and any nonzero value counts as true, so a
          // stored 2 would also read as pending.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          _tmpIsPending = _tmp != 0;
          final long _tmpLastSeen;
          _tmpLastSeen = _stmt.getLong(_columnIndexOfLastSeen);
          final String _tmpSubscriptionType;
          _tmpSubscriptionType = _stmt.getText(_columnIndexOfSubscriptionType);
          final String _tmpRelationshipState;
          _tmpRelationshipState = _stmt.getText(_columnIndexOfRelationshipState);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          // Constructor arguments follow the same column order that the adapters bind.
          _item = new Contact(_tmpJidString,_tmpName,_tmpNickname,_tmpBio,_tmpOwnerJid,_tmpIsPending,_tmpLastSeen,_tmpSubscriptionType,_tmpRelationshipState,_tmpIsFavorite);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getContact(final String jidString, final String ownerJid,
      final Continuation<? super Contact> $completion) {
    // LIMIT 1 stops after the first match, and with no match the method returns null.
    final String _sql = "SELECT * FROM contacts WHERE jidString = ? AND ownerJid = ? LIMIT 1";
    // The flags true, false ask for a read-only connection with no transaction; both one-shot
    // readers use them.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, jidString);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        final int _columnIndexOfJidString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jidString");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final int _columnIndexOfBio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bio");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfLastSeen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSeen");
        final int _columnIndexOfSubscriptionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionType");
        final int _columnIndexOfRelationshipState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relationshipState");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final Contact _result;
        // A single step decides the result: a row is mapped exactly as in getAllContacts,
        // otherwise the result is null.
        if (_stmt.step()) {
          final String _tmpJidString;
          _tmpJidString = _stmt.getText(_columnIndexOfJidString);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpNickname;
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = _stmt.getText(_columnIndexOfNickname);
          }
          final String _tmpBio;
          if (_stmt.isNull(_columnIndexOfBio)) {
            _tmpBio = null;
          } else {
            _tmpBio = _stmt.getText(_columnIndexOfBio);
          }
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final boolean _tmpIsPending;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          _tmpIsPending = _tmp != 0;
          final long _tmpLastSeen;
          _tmpLastSeen = _stmt.getLong(_columnIndexOfLastSeen);
          final String _tmpSubscriptionType;
          _tmpSubscriptionType = _stmt.getText(_columnIndexOfSubscriptionType);
          final String _tmpRelationshipState;
          _tmpRelationshipState = _stmt.getText(_columnIndexOfRelationshipState);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _result = new Contact(_tmpJidString,_tmpName,_tmpNickname,_tmpBio,_tmpOwnerJid,_tmpIsPending,_tmpLastSeen,_tmpSubscriptionType,_tmpRelationshipState,_tmpIsFavorite);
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
  public Object getContactsSnapshot(final String ownerJid,
      final Continuation<? super List<Contact>> $completion) {
    // Uses the same mapping as getAllContacts but reads once and has no ORDER BY, so the list
    // comes back in whatever order SQLite returns.
    final String _sql = "SELECT * FROM contacts WHERE ownerJid = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        final int _columnIndexOfJidString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jidString");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final int _columnIndexOfBio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bio");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfIsPending = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPending");
        final int _columnIndexOfLastSeen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSeen");
        final int _columnIndexOfSubscriptionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionType");
        final int _columnIndexOfRelationshipState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relationshipState");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final List<Contact> _result = new ArrayList<Contact>();
        while (_stmt.step()) {
          final Contact _item;
          final String _tmpJidString;
          _tmpJidString = _stmt.getText(_columnIndexOfJidString);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpNickname;
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = _stmt.getText(_columnIndexOfNickname);
          }
          final String _tmpBio;
          if (_stmt.isNull(_columnIndexOfBio)) {
            _tmpBio = null;
          } else {
            _tmpBio = _stmt.getText(_columnIndexOfBio);
          }
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final boolean _tmpIsPending;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsPending));
          _tmpIsPending = _tmp != 0;
          final long _tmpLastSeen;
          _tmpLastSeen = _stmt.getLong(_columnIndexOfLastSeen);
          final String _tmpSubscriptionType;
          _tmpSubscriptionType = _stmt.getText(_columnIndexOfSubscriptionType);
          final String _tmpRelationshipState;
          _tmpRelationshipState = _stmt.getText(_columnIndexOfRelationshipState);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _item = new Contact(_tmpJidString,_tmpName,_tmpNickname,_tmpBio,_tmpOwnerJid,_tmpIsPending,_tmpLastSeen,_tmpSubscriptionType,_tmpRelationshipState,_tmpIsFavorite);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object setFavorite(final String jidString, final String ownerJid, final boolean isFavorite,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Changes only the favorite flag, which moves the contact to or from the front of
      // getAllContacts' order without touching other columns. If no row matches, nothing happens.
      final String _sql = "UPDATE contacts SET isFavorite = ? WHERE jidString = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // true is bound as 1 and false as 0, the same encoding the insert and update adapters use.
        final int _tmp = isFavorite ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindText(_argIndex, jidString);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateLastSeen(final String jidString, final String ownerJid, final long lastSeen,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Overwrites only lastSeen with the caller's value as given; if no row matches, nothing
      // changes and no error is raised.
      final String _sql = "UPDATE contacts SET lastSeen = ? WHERE jidString = ? AND ownerJid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastSeen);
        _argIndex = 2;
        _stmt.bindText(_argIndex, jidString);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * The list is empty because every column maps straight to text, a long, or a 1/0 integer without
   * a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
