/*
 * Implements RoomIgnoreDao with Room over two tables: room_ignore_cache (owner, room, revision)
 * and room_ignored_member (owner, room, token, nickname, legacy). Each public method wraps a
 * static run* entry point in a lambda and hands it to DBUtil.performSuspending or
 * FlowUtil.createFlow, which supply the SQLiteConnection. The run* methods then call either a
 * private statement body or one of the two insert adapters built once in the constructor. Reads
 * run read-only outside a transaction, writes run inside one, and observe() yields a Flow that
 * queries again whenever room_ignored_member changes.
 */
package biz.selvitia.app.features.chat.ignore;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class RoomIgnoreDao_Impl implements RoomIgnoreDao {
    private final RoomDatabase __db;
    private final EntityInsertAdapter<RoomIgnoreCache> __insertAdapterOfRoomIgnoreCache;
    private final EntityInsertAdapter<RoomIgnoredMember> __insertAdapterOfRoomIgnoredMember;

    public RoomIgnoreDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Binds owner, room and revision to placeholders 1 to 3, matching the column list in
        // createQuery(); the bind order and that list must change together.
        this.__insertAdapterOfRoomIgnoreCache = new EntityInsertAdapter<RoomIgnoreCache>() {
            @Override
            public void bind(SQLiteStatement roomQueryBinder, RoomIgnoreCache roomIgnoreCache) {
                roomQueryBinder.bindText(1, roomIgnoreCache.getOwner());
                roomQueryBinder.bindText(2, roomIgnoreCache.getRoom());
                roomQueryBinder.bindLong(3, roomIgnoreCache.getRevision());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes saving a cache row an upsert: a row that clashes on a unique or
                // primary key is replaced instead of the insert failing.
                return "INSERT OR REPLACE INTO `room_ignore_cache` (`owner`,`room`,`revision`) VALUES (?,?,?)";
            }
        };
        // The member adapter works the same way, with the getters filling placeholders 1 to 5 in
        // the order owner, room, token, nickname, legacy.
        this.__insertAdapterOfRoomIgnoredMember = new EntityInsertAdapter<RoomIgnoredMember>() {
            @Override
            public void bind(SQLiteStatement roomQueryBinder, RoomIgnoredMember roomIgnoredMember) {
                roomQueryBinder.bindText(1, roomIgnoredMember.getOwner());
                roomQueryBinder.bindText(2, roomIgnoredMember.getRoom());
                roomQueryBinder.bindText(3, roomIgnoredMember.getToken());
                roomQueryBinder.bindText(4, roomIgnoredMember.getNickname());
                roomQueryBinder.bindText(5, roomIgnoredMember.getLegacy());
            }

            @Override
            public String createQuery() {
                // Also OR REPLACE, so saving the same list twice does not duplicate rows that
                // clash on a key.
                return "INSERT OR REPLACE INTO `room_ignored_member` (`owner`,`room`,`token`,`nickname`,`legacy`) VALUES (?,?,?,?,?)";
            }
        };
    }

    // Static entry points wrapping the statement bodies below.
    public static RoomIgnoreCache runGet(String str, String str2, SQLiteConnection roomTransactionContext) {
        return __preparedStmtOfGet_bind_5(str, str2, roomTransactionContext);
    }

    public static Unit runSaveMembers(RoomIgnoreDao_Impl impl, List list, SQLiteConnection roomTransactionContext) {
        // Static, so the instance whose member adapter is used must be passed in explicitly as
        // impl.
        return impl.__insertAdapterOfRoomIgnoredMember_insert(list, roomTransactionContext);
    }

    public static List runObserve(SQLiteConnection roomTransactionContext, String str) {
        return __preparedStmtOfObserve_bind_5(str, roomTransactionContext);
    }

    public static Unit runSave(RoomIgnoreDao_Impl impl, RoomIgnoreCache roomIgnoreCache, SQLiteConnection roomTransactionContext) {
        return impl.__insertAdapterOfRoomIgnoreCache_insert(roomIgnoreCache, roomTransactionContext);
    }

    public static List<RoomIgnoredMember> runMembers(String str, String str2, SQLiteConnection roomTransactionContext) {
        return __preparedStmtOfMembers_bind_5(str, str2, roomTransactionContext);
    }

    public static Unit runClear(String str, String str2, SQLiteConnection roomTransactionContext) {
        return __preparedStmtOfClear_bind_5(str, str2, roomTransactionContext);
    }

    private Unit __insertAdapterOfRoomIgnoreCache_insert(RoomIgnoreCache roomIgnoreCache, SQLiteConnection roomTransactionContext) {
        // The adapter binds this one entity and executes its INSERT OR REPLACE on the given
        // connection. Returning Unit lets the result fit the suspending call's type.
        this.__insertAdapterOfRoomIgnoreCache.insert(roomTransactionContext, roomIgnoreCache);
        return Unit.INSTANCE;
    }

    private Unit __insertAdapterOfRoomIgnoredMember_insert(List list, SQLiteConnection roomTransactionContext) {
        // Inserts each entry of the list on the same connection; an empty list writes no rows.
        this.__insertAdapterOfRoomIgnoredMember.insert(roomTransactionContext, list);
        return Unit.INSTANCE;
    }

    private static Unit __preparedStmtOfClear_bind_5(String str, String str2, SQLiteConnection roomTransactionContext) {
        // Removes every member row for this owner and room and leaves room_ignore_cache untouched.
        // Example: with two member rows for owner O in room R and one in room R2, clear(O, R)
        // deletes two rows and keeps the R2 row.
        SQLiteStatement prepare = roomTransactionContext.prepare("DELETE FROM room_ignored_member WHERE owner=? AND room=?");
        try {
            prepare.bindText(1, str);
            prepare.bindText(2, str2);
            prepare.step();
            return Unit.INSTANCE;
        } finally {
            // Closing in finally releases the statement even when binding or stepping throws.
            prepare.close();
        }
    }

    private static RoomIgnoreCache __preparedStmtOfGet_bind_5(String str, String str2, SQLiteConnection roomTransactionContext) {
        SQLiteStatement prepare = roomTransactionContext.prepare("SELECT * FROM room_ignore_cache WHERE owner=? AND room=?");
        try {
            prepare.bindText(1, str);
            prepare.bindText(2, str2);
            // Column indexes are looked up by name before stepping; the lookup throws if the
            // result lacks a column, so a schema mismatch surfaces here.
            int columnIndexOrThrow = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "owner");
            int columnIndexOrThrow2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "room");
            int columnIndexOrThrow3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "revision");
            // Only the first matching row is read; with no match the method returns null, which
            // callers of get() must handle.
            if (prepare.step()) {
                return new RoomIgnoreCache(prepare.getText(columnIndexOrThrow), prepare.getText(columnIndexOrThrow2), prepare.getLong(columnIndexOrThrow3));
            }
            return null;
        } finally {
            prepare.close();
        }
    }

    private static List __preparedStmtOfMembers_bind_5(String str, String str2, SQLiteConnection roomTransactionContext) {
        SQLiteStatement prepare = roomTransactionContext.prepare("SELECT * FROM room_ignored_member WHERE owner=? AND room=?");
        try {
            prepare.bindText(1, str);
            prepare.bindText(2, str2);
            int columnIndexOrThrow = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "owner");
            int columnIndexOrThrow2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "room");
            int columnIndexOrThrow3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "token");
            int columnIndexOrThrow4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "nickname");
            int columnIndexOrThrow5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "legacy");
            ArrayList arrayList = new ArrayList();
            // Each step() moves to the next row until none are left, so no match gives an empty
            // list, not null. In the O/R example, members(O, R) returns two entries.
            while (prepare.step()) {
                arrayList.add(new RoomIgnoredMember(prepare.getText(columnIndexOrThrow), prepare.getText(columnIndexOrThrow2), prepare.getText(columnIndexOrThrow3), prepare.getText(columnIndexOrThrow4), prepare.getText(columnIndexOrThrow5)));
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    private static List __preparedStmtOfObserve_bind_5(String str, SQLiteConnection roomTransactionContext) {
        // Filters by owner alone, so rows from every room of that owner come back; in the example
        // this yields three entries.
        SQLiteStatement prepare = roomTransactionContext.prepare("SELECT * FROM room_ignored_member WHERE owner=?");
        try {
            prepare.bindText(1, str);
            int columnIndexOrThrow = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "owner");
            int columnIndexOrThrow2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "room");
            int columnIndexOrThrow3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "token");
            int columnIndexOrThrow4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "nickname");
            int columnIndexOrThrow5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "legacy");
            ArrayList arrayList = new ArrayList();
            while (prepare.step()) {
                arrayList.add(new RoomIgnoredMember(prepare.getText(columnIndexOrThrow), prepare.getText(columnIndexOrThrow2), prepare.getText(columnIndexOrThrow3), prepare.getText(columnIndexOrThrow4), prepare.getText(columnIndexOrThrow5)));
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column is bound and read as text or a long.
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object clear(String str, String str2, Continuation<? super Unit> continuation) {
        // Arguments false, true mean a writable connection, with the delete run inside a
        // transaction.
        return DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection c) -> runClear(str, str2, c), continuation);
    }

    @Override
    public Object get(String str, String str2, Continuation<? super RoomIgnoreCache> continuation) {
        // Arguments true, false mean a read-only connection with no transaction, since only one
        // SELECT runs.
        return DBUtil.performSuspending(this.__db, true, false, (SQLiteConnection c) -> runGet(str, str2, c), continuation);
    }

    @Override
    public Flow<List<RoomIgnoredMember>> observe(String str) {
        // The table array names what the Flow watches, so any write to room_ignored_member,
        // including clear() and saveMembers(), makes it run the query again and emit a fresh list.
        // After clear(O, R) in the example, observe(O) emits a list with one entry.
        return FlowUtil.createFlow(this.__db, false, new String[]{"room_ignored_member"}, (SQLiteConnection c) -> runObserve(c, str));
    }

    @Override
    public Object members(String str, String str2, Continuation<? super List<RoomIgnoredMember>> continuation) {
        return DBUtil.performSuspending(this.__db, true, false, (SQLiteConnection c) -> runMembers(str, str2, c), continuation);
    }

    @Override
    public Object save(RoomIgnoreCache roomIgnoreCache, Continuation<? super Unit> continuation) {
        // A null entity throws NullPointerException before any database work is scheduled.
        if (roomIgnoreCache != null) {
            return DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection c) -> runSave(this, roomIgnoreCache, c), continuation);
        }
        throw new NullPointerException();
    }

    @Override
    public Object saveMembers(List<RoomIgnoredMember> list, Continuation<? super Unit> continuation) {
        if (list != null) {
            // The whole list is written inside one transaction; a null list throws
            // NullPointerException before anything is scheduled.
            return DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection c) -> runSaveMembers(this, list, c), continuation);
        }
        throw new NullPointerException();
    }
}
