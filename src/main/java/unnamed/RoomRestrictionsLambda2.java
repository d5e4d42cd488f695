/*
 * Composable content lambda that takes a column scope, a Composer and an int. It forwards the
 * captured mutable state, state and view model to restrictionHistoryCard or restrictionHistoryList
 * in RoomRestrictionsScreensKt. Which constructor was used fixes variant, and with it the target.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel;

import kotlin.jvm.functions.Function3;

public final class RoomRestrictionsLambda2 implements Function3 {
    public final int variant;
    public final MutableState mutableState;
    public final State state;
    public final RoomRestrictionsViewModel viewModel;

    /**
     * The parameter order (mutableState, state, viewModel) selects variant 0, the history card.
     */
    public RoomRestrictionsLambda2(MutableState mutableState, State state, RoomRestrictionsViewModel viewModel) {
        this.variant = 0;
        this.mutableState = mutableState;
        this.state = state;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Composer composer = (Composer) obj2;
        int iIntValue = ((Integer) obj3).intValue();
        // Variant 0 renders the card; every other value falls to the list, although the
        // constructors set only 0 or 1.
        switch (this.variant) {
            case 0:
                ColumnScope2 scope = (ColumnScope2) obj;
                return RoomRestrictionsScreensKt.restrictionHistoryCard(this.mutableState, this.state, this.viewModel, scope, composer, iIntValue);
            default:
                ColumnScope2 scope2 = (ColumnScope2) obj;
                return RoomRestrictionsScreensKt.restrictionHistoryList(this.mutableState, this.state, this.viewModel, scope2, composer, iIntValue);
        }
    }

    /**
     * The same three types in reverse order select variant 1, so swapping the arguments at a call
     * site switches the rendered content.
     */
    public RoomRestrictionsLambda2(RoomRestrictionsViewModel viewModel, State state, MutableState mutableState) {
        this.variant = 1;
        this.viewModel = viewModel;
        this.state = state;
        this.mutableState = mutableState;
    }
}
