/*
 * Packs a mode number and three captured values into one Function1, and on invoke forwards them
 * with the single argument to one of two static functions. Mode 0 goes to the Room helper with a
 * String, the count and ContentValues. Every other mode goes to the tableau item builder with a
 * List, the count and a RoomServiceRecord.
 */
package unnamed;

import android.content.ContentValues;

import androidx.room.support.AutoClosingRoomOpenHelper;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.features.cardgames.TrixTableauKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DatabaseActionFunction implements Function1 {
    public final int count;
    public final Object second;
    public final Object first;
    public final int kind;

    public DatabaseActionFunction(Object second,int count,Object first,int kind) {
        this.kind = kind;
        this.second = second;
        this.count = count;
        this.first = first;
    }

    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        Object first = this.first;
        int count = this.count;
        Object second = this.second;

        switch (kind) {
            case 0:
                // These casts throw ClassCastException when the stored values or the argument do
                // not fit the chosen mode.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.h((String)second,count,(ContentValues)first, (RoomDatabaseHandle) argument);
            default:
                return TrixTableauKt.trixTableauLazyItems((List)second, count, (RoomServiceRecord)first, (TableauContentScope) argument);
        }
    }
}
