/*
 * Function2 that provides the composable content for two dialogs, the bundle campaign dialog and
 * stage seat management, chosen by kind. The two constructors fill the same five Object slots and
 * flag with different types. invoke casts each slot back to the type its kind expects, then passes
 * the values along with the Composer and the unboxed changed int.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.audio.AudioStageSeatUi;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.StageSeatManagementKt;
import biz.selvitia.app.features.offers.BundleCampaignDialogKt;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.scenes.SceneSource;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DialogContentLambda implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final boolean flag;

    /**
     * Kind 0 constructor: the State, BundleOffer, List, SceneSource and Function0 fill first to
     * fifth in argument order.
     */
    public DialogContentLambda(State state, BundleOffer offer, List list, SceneSource source, Function0 function, boolean flag) {
        this.kind = 0;
        this.first = state;
        this.second = offer;
        this.third = list;
        this.fourth = source;
        this.fifth = function;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return BundleCampaignDialogKt.bundleCampaignDialogContent((State) this.first, (BundleOffer) this.second, (List) this.third, (SceneSource) this.fourth, (Function0) this.fifth, this.flag, (Composer) composer, ((Integer) changed).intValue());
            default:
                // Every kind other than 0 reaches this branch; here flag is passed first instead
                // of sixth as in kind 0, and first must hold a Function3 rather than a State.
                return StageSeatManagementKt.stageSeatManagementContent(this.flag, (Function3) this.first, (AudioStageUiState) this.second, (AudioStageSeatUi) this.third, (MutableIntState) this.fourth, (MutableState) this.fifth, (Composer) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Kind 1 constructor; the types stored here must match the casts in the default branch of
     * invoke.
     */
    public DialogContentLambda(boolean flag, Function3 function, AudioStageUiState state, AudioStageSeatUi seat, MutableIntState intState, MutableState mutableState) {
        this.kind = 1;
        this.flag = flag;
        this.first = function;
        this.second = state;
        this.third = seat;
        this.fourth = intState;
        this.fifth = mutableState;
    }
}
