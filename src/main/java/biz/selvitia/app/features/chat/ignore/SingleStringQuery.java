package biz.selvitia.app.features.chat.ignore;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/** Room-made lambda of RoomIgnoreDao_Impl.observe (kind 3): the owner's ignored members. */
public final class SingleStringQuery implements Function1 {
    private final String value;
    private final int kind;

    public SingleStringQuery(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        SQLiteConnection connection = (SQLiteConnection) value;
        return RoomIgnoreDao_Impl.runObserve(connection, this.value);
    }
}
