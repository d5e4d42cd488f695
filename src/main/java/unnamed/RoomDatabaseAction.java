/*
 * Wraps a RoomDatabase and a kind code as a one-argument function, forwarding the argument to one
 * of three static RoomDatabase helpers. Kind 0 and any kind above 1 both take an ObserverCallback,
 * kind 1 a DatabaseConfiguration; a mismatched argument throws ClassCastException.
 */
package unnamed;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;

import kotlin.jvm.functions.Function1;

public final class RoomDatabaseAction implements Function1 {

    public final int kind;
    public final RoomDatabase database;

    public RoomDatabaseAction(RoomDatabase roomDatabase, int kind) {
        this.kind = kind;
        this.database = roomDatabase;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        RoomDatabase database = this.database;
        switch (kind) {
            case 0:
                return RoomDatabase.b(database, (ObserverCallback) obj);
            case 1:
                return RoomDatabase.c(database, (DatabaseConfiguration) obj);
            default:
                return RoomDatabase.a(database, (ObserverCallback) obj);
        }
    }
}
