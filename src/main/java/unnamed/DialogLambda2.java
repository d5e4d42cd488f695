/*
 * Adapts one of two dialog action-section composables to Compose's two-argument call form. Both
 * targets take the same nine captured values. Which constructor is used decides the target: the
 * overloads differ only in whether the long comes before or after the fourth MutableState.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.security.ui.HistoricalKeyImportDialogKt;
import biz.selvitia.app.features.security.ui.RoomHistoryRestoreDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DialogLambda2 implements Function2 {

    /**
     * 0 calls HistoricalKeyImportDialogKt.renderActionSection; any other value calls
     * RoomHistoryRestoreDialogKt.restoreActionContent.
     */
    public final int variant;

    public final boolean flag;

    public final MutableState firstState;

    public final MutableState secondState;

    public final CoroutineScope coroutineScope;

    public final MutableState thirdState;

    public final Function1 callback;

    /**
     * Passed through as a long to the chosen target, unchanged.
     */
    public final long value;

    public final MutableState fourthState;

    public final Function0 action;

    /**
     * Takes the long before fourthState and always selects variant 1, the room history restore
     * content.
     */
    public DialogLambda2(boolean flag, MutableState firstState, MutableState secondState, CoroutineScope coroutineScope, MutableState thirdState, Function1 callback, long value, MutableState fourthState, Function0 action) {
        this.variant = 1;
        this.flag = flag;
        this.firstState = firstState;
        this.secondState = secondState;
        this.coroutineScope = coroutineScope;
        this.thirdState = thirdState;
        this.callback = callback;
        this.value = value;
        this.fourthState = fourthState;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj is cast to Composer and obj2 to Integer; both targets receive the fields in the same
        // order.
        switch (this.variant) {
            case 0:
                return HistoricalKeyImportDialogKt.renderActionSection(this.flag, this.firstState, this.secondState, this.coroutineScope, this.thirdState, this.callback, this.value, this.fourthState, this.action, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return RoomHistoryRestoreDialogKt.restoreActionContent(this.flag, this.firstState, this.secondState, this.coroutineScope, this.thirdState, this.callback, this.value, this.fourthState, this.action, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Takes fourthState before the long and always selects variant 0, the historical key import
     * content.
     */
    public DialogLambda2(boolean flag, MutableState firstState, MutableState secondState, CoroutineScope coroutineScope, MutableState thirdState, Function1 callback, MutableState fourthState, long value, Function0 action) {
        this.variant = 0;
        this.flag = flag;
        this.firstState = firstState;
        this.secondState = secondState;
        this.coroutineScope = coroutineScope;
        this.thirdState = thirdState;
        this.callback = callback;
        this.fourthState = fourthState;
        this.value = value;
        this.action = action;
    }
}
