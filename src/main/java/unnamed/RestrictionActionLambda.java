/*
 * Defers one of two room-restriction actions as a no-argument function. invoke passes the stored
 * callback, record and state to restrictionAccountAction for variant 0, or to
 * restrictionAccountDelete otherwise, and returns that handler's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RestrictionActionLambda implements Function0 {
    /**
     * Set by the caller. Only 0 has its own branch; every other value goes to
     * restrictionAccountDelete.
     */
    public final int variant;
    public final Function1 callback;
    public final RoomRestrictionRecord record;
    public final MutableState state;

    public RestrictionActionLambda(Function1 callback, RoomRestrictionRecord record, MutableState state, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.record = record;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int variant = this.variant;
        MutableState state = this.state;
        Function1 callback = this.callback;
        RoomRestrictionRecord record = this.record;
        switch (variant) {
            case 0:
                return RoomRestrictionsScreensKt.restrictionAccountAction(callback, record, state);
            default:
                return RoomRestrictionsScreensKt.restrictionAccountDelete(callback, record, state);
        }
    }
}
