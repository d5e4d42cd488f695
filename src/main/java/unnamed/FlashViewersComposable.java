/*
 * Wraps one of two flash-viewer composable calls in a single three-argument function. The
 * constructor chosen fixes which call runs. Both calls get the same viewer state and dismiss
 * callback.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.flashes.RoomFlashViewersScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewersState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class FlashViewersComposable implements Function3 {
    public final Function0 onDismiss;
    public final RoomFlashViewersState viewersState;
    /**
     * 0 selects the action button and any other value selects the body. Only the constructors set
     * it.
     */
    public final int kind;

    /**
     * Sets kind 1, so invoke renders the viewers body.
     */
    public FlashViewersComposable(RoomFlashViewersState roomFlashViewersState, Function0 function0) {
        this.kind = 1;
        this.viewersState = roomFlashViewersState;
        this.onDismiss = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments arrive untyped as the scope, the Composer and the boxed changed-flags int, and
        // each branch casts them. A scope of the wrong type fails with ClassCastException. The
        // action button takes onDismiss before the state, while the body takes them the other way
        // round.
        switch (this.kind) {
            case 0: {
                ContentScope actionScope = (ContentScope) obj;
                Composer composer = (Composer) obj2;
                int changed = (Integer) obj3;
                return RoomFlashViewersScreenKt.RoomFlashViewersActionButton(this.onDismiss, this.viewersState, actionScope, composer, changed);
            }
            default: {
                ViewersContentScope contentScope = (ViewersContentScope) obj;
                Composer composer2 = (Composer) obj2;
                int changed2 = (Integer) obj3;
                return RoomFlashViewersScreenKt.RoomFlashViewersBody(this.viewersState, this.onDismiss, contentScope, composer2, changed2);
            }
        }
    }

    /**
     * Same fields with the argument order swapped, which selects kind 0 and the action button.
     */
    public FlashViewersComposable(Function0 function0, RoomFlashViewersState roomFlashViewersState) {
        this.kind = 0;
        this.onDismiss = function0;
        this.viewersState = roomFlashViewersState;
    }
}
