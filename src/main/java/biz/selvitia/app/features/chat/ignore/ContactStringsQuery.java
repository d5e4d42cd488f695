package biz.selvitia.app.features.chat.ignore;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Room-made lambda of RoomIgnoreDao_Impl for its two-string queries: kind 15 reads the cache row,
 * 16 the ignored members and 17 clears them, each for one owner and room.
 */
public final class ContactStringsQuery implements Function1 {
    private final String first;
    private final String second;
    private final int kind;

    public ContactStringsQuery(String first, String second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        SQLiteConnection connection = (SQLiteConnection) value;
        switch (kind) {
            case 15:
                return RoomIgnoreDao_Impl.runGet(first, second, connection);
            case 16:
                return RoomIgnoreDao_Impl.runMembers(first, second, connection);
            default:
                return RoomIgnoreDao_Impl.runClear(first, second, connection);
        }
    }
}
