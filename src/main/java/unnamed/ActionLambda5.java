/*
 * Packs up to five captured values into one Function1 so three unrelated calls can share a single
 * class: a catalog-item selection handler in the announcement button editor, a static call on
 * Room's AutoClosingSupportSQLiteDatabase, and an archive-match count on the chat message DAO.
 * Each constructor writes its arguments into the generic slots in a fixed order and sets kind.
 * Invoke then casts the slots back and appends its runtime argument as the final parameter.
 */
package unnamed;

import android.content.ContentValues;

import androidx.compose.runtime.MutableState;
import androidx.room.support.AutoClosingRoomOpenHelper;

import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.features.catalog.ServiceCatalogItem;
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditorKt;
import biz.selvitia.app.features.messageactions.MessageAction;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Shared callback holder; the constructor used sets which target runs on invoke.
public final class ActionLambda5 implements Function1 {
    /**
     * Only 0, 1 or 2 are set by the constructors; invoke treats anything other than 0 or 1 as the
     * DAO branch.
     */
    public final int kind;
    public final int number;
    /**
     * Slot types depend on kind, so each constructor's slot order must match the casts in invoke,
     * or a ClassCastException follows.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Parameter order differs from slot order: messageAction goes to first and the list to third.
     * Invoke restores the handler's order as number, action, callback, list, state.
     */
    public ActionLambda5(int i, MutableState mutableState, MessageAction messageAction, List list, Function1 function1) {
        this.kind = 0;
        this.number = i;
        this.first = messageAction;
        this.second = function1;
        this.third = list;
        this.fourth = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The incoming argument must be a ServiceCatalogItem.
                return AnnouncementButtonEditorKt.onCatalogItemSelected(this.number, (MessageAction) this.first, (Function1) this.second, (List) this.third, (MutableState) this.fourth, (ServiceCatalogItem) obj);
            case 1:
                // The runtime argument must be a DatabaseHandle.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.I((String) this.first, this.number, (ContentValues) this.second, (String) this.third, (Object[]) this.fourth, (DatabaseHandle) obj);
            default:
                // Here number is passed between the third and fourth strings, and the runtime
                // argument must be a DatabaseConnection.
                return ChatMessageDao_Impl.countArchiveMatches2((String) this.first, (String) this.second, (String) this.third, this.number, (String) this.fourth, (DatabaseConnection) obj);
        }
    }

    public ActionLambda5(String table, int i, ContentValues contentValues, String whereClause, Object[] whereArgs) {
        this.kind = 1;
        this.first = table;
        this.number = i;
        this.second = contentValues;
        this.third = whereClause;
        this.fourth = whereArgs;
    }

    public ActionLambda5(String firstText, int i, String secondText, String thirdText, String fourthText) {
        this.kind = 2;
        this.first = firstText;
        this.second = secondText;
        this.third = thirdText;
        this.number = i;
        this.fourth = fourthText;
    }
}
