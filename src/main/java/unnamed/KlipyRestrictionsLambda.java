/*
 * Wraps two composable content functions, a picker sheet and a room restrictions screen, as one
 * two-argument callback called with a Composer and an int. Each constructor stores a state object,
 * seven callbacks and the changed flags and fixes the variant. invoke then passes them back to the
 * matching function in that constructor's parameter order, followed by the Composer and the int.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsState;
import biz.selvitia.app.features.chat.KlipyUiState;
import biz.selvitia.app.features.chat.components.KlipyPickerSheetKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class KlipyRestrictionsLambda implements Function2 {

    public final int variant;

    public final Object state;

    public final Function0 firstAction;

    public final Function1 firstHandler;

    public final Function1 secondHandler;

    /**
     * Holds a Function1 in variant 0 and a Function2 in variant 1, so its declared type is the
     * common Function and invoke casts it per variant.
     */
    public final Function extraHandler;

    public final Function0 secondAction;

    public final Function0 thirdAction;

    public final Function0 fourthAction;

    public final int changed;

    /**
     * Stores the callbacks so that invoke's argument order matches this constructor's: the
     * Function2 lands in extraHandler and the last three actions in secondAction, thirdAction and
     * fourthAction.
     */
    public KlipyRestrictionsLambda(final RoomRestrictionsState roomRestrictionsState, final Function0 function0, final Function1 function1, final Function1 function2, final Function2 function3, final Function0 function4, final Function0 function5, final Function0 function6, final int changed) {
        this.variant = 1;
        this.state = roomRestrictionsState;
        this.firstAction = function0;
        this.firstHandler = function1;
        this.secondHandler = function2;
        this.extraHandler = function3;
        this.secondAction = function4;
        this.thirdAction = function5;
        this.fourthAction = function6;
        this.changed = changed;
    }

    /**
     * Here the fourth and fifth parameters go to secondAction and secondHandler, and the last
     * Function1 goes to extraHandler, which invoke passes last.
     */
    public KlipyRestrictionsLambda(final KlipyUiState klipyUiState, final Function0 function0, final Function1 function1, final Function0 function2, final Function1 function3, final Function0 function4, final Function0 function5, final Function1 function6, final int changed) {
        this.variant = 0;
        this.state = klipyUiState;
        this.firstAction = function0;
        this.firstHandler = function1;
        this.secondAction = function2;
        this.secondHandler = function3;
        this.thirdAction = function4;
        this.fourthAction = function5;
        this.extraHandler = function6;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The second argument is unboxed, so a null would fail before either branch runs.
        final int intValue = (Integer) o2;
        switch (this.variant) {
            case 0:
                return KlipyPickerSheetKt.klipyPickerContent((KlipyUiState) this.state, this.firstAction, this.firstHandler, this.secondAction, this.secondHandler, this.thirdAction, this.fourthAction, (Function1) this.extraHandler, this.changed, (Composer) o, intValue);
            // Any variant other than 0, which in practice is only 1, takes the restrictions
            // branch.
            default:
                return RoomRestrictionsScreensKt.roomRestrictionsContent((RoomRestrictionsState) this.state, this.firstAction, this.firstHandler, this.secondHandler, (Function2) this.extraHandler, this.secondAction, this.thirdAction, this.fourthAction, this.changed, (Composer) o, intValue);
        }
    }
}
