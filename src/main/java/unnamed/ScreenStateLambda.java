/*
 * Wraps three captured state values in a Compose content lambda that forwards them, with the
 * receiver scope, Composer and changed flags, to one of three composable bodies chosen by variant.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;

import kotlin.jvm.functions.Function3;

public final class ScreenStateLambda implements Function3 {
    // Selects the composable body this lambda forwards to.
    public final int variant;
    public final MutableState firstState;
    public final MutableState secondState;
    public final State sourceState;

    /**
     * Always selects the room support section; its parameters put sourceState first, unlike the
     * four-argument constructor.
     */
    public ScreenStateLambda(State sourceState, MutableState firstState, MutableState secondState) {
        this.variant = 2;
        this.sourceState = sourceState;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object receiver, Object composer, Object changed) {
        switch (this.variant) {
            case 0:
                // This is the only branch whose receiver is cast to ColumnScope3; the other two
                // expect ColumnScope2, so a receiver of the wrong scope type for the variant
                // throws ClassCastException.
                return AgencyManagementScreenKt.reloadGifts(firstState, secondState, sourceState, (ColumnScope3) receiver, (Composer) composer, (Integer) changed);
            case 1:
                return AgencyManagementScreenKt.renderAddButton(firstState, secondState, sourceState, (ColumnScope2) receiver, (Composer) composer, (Integer) changed);
            default:
                return RoomSupportAdminSectionScreenKt.renderSupportSection(firstState, secondState, sourceState, (ColumnScope2) receiver, (Composer) composer, (Integer) changed);
        }
    }

    /**
     * Any variant other than 0 or 1 reaches the default branch, so 2 and out-of-range values both
     * render the room support section.
     */
    public ScreenStateLambda(MutableState firstState, MutableState secondState, State sourceState, int variant) {
        this.variant = variant;
        this.firstState = firstState;
        this.secondState = secondState;
        this.sourceState = sourceState;
    }
}
