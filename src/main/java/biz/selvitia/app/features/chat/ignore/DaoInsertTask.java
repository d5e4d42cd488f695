package biz.selvitia.app.features.chat.ignore;

import androidx.sqlite.SQLiteConnection;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** Room-made insert lambda of RoomIgnoreDao_Impl: kind 0 saves a member list, 1 a cache row. */
public final class DaoInsertTask implements Function1 {
    private final int kind;
    private final RoomIgnoreDao_Impl dao;
    private final Object value;

    public DaoInsertTask(int kind, RoomIgnoreDao_Impl dao, Object value) {
        this.kind = kind;
        this.dao = dao;
        this.value = value;
    }

    @Override
    public Object invoke(Object value) {
        SQLiteConnection connection = (SQLiteConnection) value;
        if (kind == 0) {
            return RoomIgnoreDao_Impl.runSaveMembers(dao, (List) this.value, connection);
        }
        return RoomIgnoreDao_Impl.runSave(dao, (RoomIgnoreCache) this.value, connection);
    }
}
