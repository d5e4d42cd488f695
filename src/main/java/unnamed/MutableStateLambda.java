/*
 * Binds one MutableState and a case index into a one-argument function object. invoke() casts its
 * argument to String or Boolean according to the case, then passes the state and that value to one
 * of thirty update functions and returns their result. Cases 5, 10, 13, 16, 18, 24, 27 and 28 take
 * a Boolean, and the rest take a String.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.components.StatusEditDialogKt;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.scenes.SceneOfferCardKt;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.scenes.SceneVisualsKt;

import kotlin.jvm.functions.Function1;

public final class MutableStateLambda implements Function1 {
    /**
     * Chosen at construction, it fixes both the target function and the type the argument must
     * have.
     */
    public final int kind;
    public final MutableState state;

    /**
     * The tag comes before the state here, the reverse of the other lambda classes' argument
     * order.
     */
    public MutableStateLambda(int tag, MutableState s) {
        kind = tag;
        state = s;
    }

    @Override
    public final Object invoke(Object val) {
        // The cast happens per case: an argument of the wrong type throws ClassCastException, a
        // null Boolean throws NullPointerException on unboxing, and a null String passes through
        // to the target.
        switch (kind) {
            case 0: return RoomSupportScreensKt.setSupportSearch(state, (String) val);
            case 1: return RoomSupportScreensKt.setSupportFilter(state, (String) val);
            case 2: return RoomsAdminScreenKt.setSearchText(state, (String) val);
            case 3: return RosterScreenKt.setRosterSearch(state, (String) val);
            case 4: return RosterScreenKt.setRosterFilter(state, (String) val);
            // The Boolean is unboxed to a primitive before the call, so the target receives true
            // or false, never null.
            case 5: return SafetyScreenKt.setDecisionBlockState(state, ((Boolean) val).booleanValue());
            case 6: return SafetyScreenKt.setDecisionScopeText(state, (String) val);
            case 7: return SafetyScreenKt.setDecisionReason(state, (String) val);
            case 8: return SafetyScreenKt.setSafetyOwnerUserText(state, (String) val);
            case 9: return SafetyScreenKt.setSafetyUserField(state, (String) val);
            case 10: return SafetyScreenKt.setPolicyExpiryEnabled(state, ((Boolean) val).booleanValue());
            case 11: return SafetyScreenKt.updatePolicyDialogText(state, (String) val);
            case 12: return SafetyScreenKt.setPolicyMinBuildText(state, (String) val);
            case 13: return SafetyScreenKt.setPolicyRequireProof(state, ((Boolean) val).booleanValue());
            case 14: return SafetyScreenKt.setPolicyReasonText(state, (String) val);
            case 15: return SafetyScreenKt.setPolicyDurationText(state, (String) val);
            case 16: return SceneOfferCardKt.onSaleOpenChanged(state, ((Boolean) val).booleanValue());
            case 17: return SceneOfferCardKt.onPriceInputChanged(state, (String) val);
            case 18: return SceneOfferCardKt.onActiveChanged(state, ((Boolean) val).booleanValue());
            case 19: return SceneStudioScreenKt.updateText(state, (String) val);
            case 20: return SceneStudioScreenKt.setDescription(state, (String) val);
            case 21: return SceneStudioScreenKt.setSceneName2(state, (String) val);
            case 22: return SceneStudioScreenKt.setStatus(state, (String) val);
            case 23: return SceneStudioScreenKt.setSceneTitle(state, (String) val);
            case 24: return SceneStudioScreenKt.setSceneEnabled(state, ((Boolean) val).booleanValue());
            case 25: return SceneStudioScreenKt.setField(state, (String) val);
            case 26: return SceneStudioScreenKt.setSceneName(state, (String) val);
            case 27: return SceneVisualsKt.setEntranceVisible(state, ((Boolean) val).booleanValue());
            case 28: return SceneVisualsKt.setEntranceFlag(state, ((Boolean) val).booleanValue());
            // Case 29 and any value outside 0 to 28 land here and expect a String.
            default: return StatusEditDialogKt.onStatusTextChanged(state, (String) val);
        }
    }
}
