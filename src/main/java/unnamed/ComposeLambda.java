/*
 * One Compose lambda class serves seven dialog and content composables. The kind field picks which
 * composable invoke calls, and the seven captured objects are passed through with casts that
 * depend on kind. Each constructor fills the same seven slots in a different order, so a slot's
 * name matches its content only for kind 5. For the other kinds a slot holds whatever that
 * composable expects, such as a coroutine scope in roomName or a change object in countState.
 * invoke forwards the composer and the change flags unchanged.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioNodeAddChange;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeConfigureChange;
import biz.selvitia.app.features.audio.AudioNodeLifecycleChange;
import biz.selvitia.app.features.audio.AudioStageDisplayMode;
import biz.selvitia.app.features.audio.AudioStageSurfaceKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.cardgames.CardGameRulesDialogKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.safety.SafetyScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeLambda implements Function2 {
    /**
     * Selects the branch in invoke: values 0 to 5 map to named cases, and any other value falls
     * through to the policy dialog section.
     */
    public final int kind;
    public final Object service;
    public final Object roomName;
    public final Object stateOne;
    public final Object stateTwo;
    public final Object stateThree;
    public final Object countState;
    public final Object nameText;

    /**
     * Fixes kind at 5, the safety decision dialog, and stores each argument in the slot that case
     * 5 reads back.
     */
    public ComposeLambda(RoomServiceRecord service, String roomName, MutableState hasError, MutableState decisionText, MutableState labelOverride, MutableIntState countState, String nameText) {
        this.kind = 5;
        this.service = service;
        this.roomName = roomName;
        this.stateOne = hasError;
        this.stateTwo = decisionText;
        this.stateThree = labelOverride;
        this.countState = countState;
        this.nameText = nameText;
    }

    /**
     * Used for kinds 4 and above. It stores shake in nameText, pulse in roomName and glow in
     * countState, which is the order case 4 passes them to the card game rules content.
     */
    public ComposeLambda(Object service, MutableState hasError, MutableState decisionText, MutableState labelOverride, MutableState shake, MutableState pulse, State glow, int kind) {
        this.kind = kind;
        this.service = service;
        this.stateOne = hasError;
        this.stateTwo = decisionText;
        this.stateThree = labelOverride;
        this.nameText = shake;
        this.roomName = pulse;
        this.countState = glow;
    }

    @Override
    public final Object invoke(Object nullableComposer, Object nullableInt) {
        int kind = this.kind;
        Object countState = this.countState;
        Object roomName=this.roomName;
        Object nameText = this.nameText;
        Object stateThree = this.stateThree;
        Object stateTwo = this.stateTwo;
        Object stateOne = this.stateOne;
        Object service = this.service;
        // Each cast must match what the constructor stored for that kind. A mismatch throws
        // ClassCastException when invoke runs during composition, not when the lambda is
        // constructed.
        switch (kind) {
            case 0:
                return AudioNodeAdminScreenKt.lifecycleConfirmDialog((XmppManager) service, (CoroutineScope) roomName, (AudioNodeLifecycleChange) countState, (MutableState) stateOne, (MutableState) stateTwo, (MutableState) stateThree, (MutableState) nameText, (Composer) nullableComposer, (Integer) nullableInt);

            case 1:
                return AudioNodeAdminScreenKt.addConfirmDialog((XmppManager) service, (CoroutineScope) roomName, (AudioNodeAddChange) countState, (MutableState) stateOne, (MutableState) stateTwo, (MutableState) stateThree, (MutableState) nameText, (Composer) nullableComposer, (Integer) nullableInt);

            case 2:
                return AudioNodeAdminScreenKt.configureConfirmDialog((XmppManager) service, (CoroutineScope) roomName, (AudioNodeConfigureChange) countState, (MutableState) stateOne, (MutableState) stateTwo, (MutableState) stateThree, (MutableState) nameText, (Composer) nullableComposer, (Integer) nullableInt);

            case 3:
                // For kind 3, service carries the display mode and roomName the stage UI state,
                // with countState as a one-argument callback and the three state slots as
                // Function0 actions.
                return AudioStageSurfaceKt.stageLiveContent((AudioStageDisplayMode) service, (AudioStageUiState) roomName, (Function1) countState, (Function0) stateOne, (Function0) stateTwo, (Function0) stateThree, (MutableLongState) nameText, (Composer) nullableComposer, (Integer) nullableInt);

            case 4:
                return CardGameRulesDialogKt.cardGameRulesContent((CardGameViewModel) service, (MutableState) stateOne, (MutableState) stateTwo, (MutableState) stateThree, (MutableState) nameText, (MutableState) roomName, (State) countState, (Composer) nullableComposer, (Integer) nullableInt);

            case 5:
                return SafetyScreenKt.decisionDialogContent((RoomServiceRecord) service, (String) roomName, (MutableState) stateOne, (MutableState) stateTwo, (MutableState) stateThree, (MutableIntState) countState, (String) nameText, (Composer) nullableComposer, (Integer) nullableInt);

            default:
                // The default branch reads service as a String and all six remaining slots as
                // MutableState.
                return SafetyScreenKt.policyDialogSection((String) service, (MutableState) stateOne, (MutableState) stateTwo, (MutableState) stateThree, (MutableState) nameText, (MutableState) roomName, (MutableState) countState, (Composer) nullableComposer, (Integer) nullableInt);
        }
    }

    /**
     * Used for kinds 0 to 3. Here countState carries the change object, or the callback for kind
     * 3, and roomName carries the coroutine scope or, for kind 3, the stage state.
     */
    public ComposeLambda(Object service, Object roomName, Object countState, Object stateOne, Object stateTwo, Object stateThree, MutableState nameText, int kind) {
        this.kind = kind;
        this.service = service;
        this.roomName = roomName;
        this.countState = countState;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.nameText = nameText;
    }

}
