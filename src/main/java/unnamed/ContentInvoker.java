/*
 * Adapts one of two screen-body render functions to a three-argument function, passing along a
 * fixed string and State captured at construction. kind picks the target: 0 calls
 * renderStudioBody, and any other value calls renderRoomSupport.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;

import kotlin.jvm.functions.Function3;

public final class ContentInvoker implements Function3 {

    public final State state;
    public final String argument;
    public final int kind;

    public ContentInvoker(String argument, State state, int kind) {
        this.kind = kind;
        this.state = state;
        this.argument = argument;
    }

    @Override public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                // p1 must be a ColumnScope2, p2 a Composer and p3 an Integer, or the casts throw.
                return ContactDetailsScreenKt.renderStudioBody(this.argument, this.state, (ColumnScope2) p1, (Composer) p2, ((Integer) p3).intValue());
            default:
                return RoomSupportScreensKt.renderRoomSupport(this.argument, this.state, (ColumnScope2) p1, (Composer) p2, ((Integer) p3).intValue());
        }
    }
}
