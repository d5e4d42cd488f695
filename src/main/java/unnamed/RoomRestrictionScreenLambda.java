/*
 * Three-argument composable function bound to a restriction record and a callback that renders
 * either the record's content or its actions. The tag is not a parameter; it is fixed by which
 * constructor is used. Record-first sets 0 for content, and callback-first sets 1 for actions.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class RoomRestrictionScreenLambda implements Function3 {
    public final int kind;
    public final Function1 callback;
    public final RoomRestrictionRecord record;

    public RoomRestrictionScreenLambda(RoomRestrictionRecord roomRestrictionRecord, Function1 function1) {
        this.kind = 0;
        this.record = roomRestrictionRecord;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.kind;
        Function1 function1 = this.callback;
        RoomRestrictionRecord roomRestrictionRecord = this.record;
        gw2 AdminPlaceholderScreen = (gw2) obj;
        Composer composer = (Composer) obj2;
        // The receiver, Composer and unboxed integer are extracted before the switch, so both
        // targets get identical call-time arguments.
        int intValue = ((Integer) obj3).intValue();
        switch (i) {
            case 0:
                return RoomRestrictionsScreensKt.restrictionRecordContent(roomRestrictionRecord, function1, AdminPlaceholderScreen, composer, intValue);
            default:
                return RoomRestrictionsScreensKt.restrictionRecordActions(roomRestrictionRecord, function1, AdminPlaceholderScreen, composer, intValue);
        }
    }

    /**
     * Only the argument order distinguishes this constructor from the first, so passing the record
     * first selects content instead of actions without any error.
     */
    public RoomRestrictionScreenLambda(Function1 function1, RoomRestrictionRecord roomRestrictionRecord) {
        this.kind = 1;
        this.callback = function1;
        this.record = roomRestrictionRecord;
    }
}
