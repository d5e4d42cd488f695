/*
 * Adapts one of four Compose screen-content functions to a three-argument function, chosen by
 * selector and fixed by whichever constructor built the instance. Each constructor packs its own
 * parameters into the shared untyped slots first to seventh and the MutableState fields stateB to
 * stateF, using its own order. invoke casts those slots back and adds the three call arguments: a
 * per-screen scope object, the Composer, and an Integer unboxed to int. A slot's meaning therefore
 * depends on the selector, and a constructor and its invoke branch must change together.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminTarget;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.scenes.SceneService;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenContentLambda11 implements Function3 {
    /**
     * Set only by the constructors: 0 audio target editor, 1 privacy feature list, 2 room
     * directory list, 3 scene studio footer.
     */
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    /**
     * These five states are filled in the same order by every constructor and passed on in that
     * order.
     */
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;

    /**
     * Selector 1 keeps the scope in first, the XmppManager in sixth, the CoroutineScope in
     * seventh, and the last four states in second to fifth.
     */
    public ScreenContentLambda11(SuspendAnimationScope p, MutableState state, MutableState state2, MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, XmppManager xmppManager, CoroutineScope coroutineScope) {
        this.selector = 1;
        this.first = p;
        this.sixth = xmppManager;
        this.seventh = coroutineScope;
        this.stateB = state;
        this.stateC = state2;
        this.stateD = state3;
        this.stateE = state4;
        this.stateF = state5;
        this.second = state6;
        this.third = state7;
        this.fourth = state8;
        this.fifth = state9;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object object, Object object2, Object object3) {
        switch (this.selector) {
            // Each cast must match the slot layout of the constructor that set this selector; a
            // mismatch throws a ClassCastException only when the content is invoked.
            case 0:
                return AudioAdminScreenKt.targetEditorContent((AudioAdminTarget) this.first, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (MutableState) this.sixth, (MutableState) this.seventh, (yl0) object, (Composer) object2, ((Integer) object3).intValue());
            case 1:
                return PrivacyFeatureAdminScreenKt.featureListContent((SuspendAnimationScope) this.first, (XmppManager) this.sixth, (CoroutineScope) this.seventh, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (AnnouncementsState) object, (Composer) object2, ((Integer) object3).intValue());
            case 2:
                return RoomDirectoryScreenKt.directoryListContent((ChatViewModel) this.first, (String) this.second, (String) this.third, (State) this.fourth, (MutableIntState) this.fifth, (Function1) this.sixth, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, (Function0) this.seventh, (AnnouncementsState) object, (Composer) object2, ((Integer) object3).intValue());
            // Any selector other than 0, 1 or 2 lands here, so only the selector-3 constructor
            // gives slots of the types this branch casts to.
            default:
                return SceneStudioScreenKt.composeFooter((String) this.first, (CoroutineScope) this.fourth, (SceneService) this.fifth, (String) this.sixth, this.stateB, this.stateC, this.stateD, (MutableLongState) this.seventh, this.stateE, this.stateF, (MutableState) this.second, (MutableState) this.third, (xt2) object, (Composer) object2, ((Integer) object3).intValue());
        }
    }

    /**
     * Selector 0 keeps the target in first and fills all the other slots with states, in
     * constructor order.
     */
    public ScreenContentLambda11(AudioAdminTarget audioAdminTarget, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11) {
        this.selector = 0;
        this.first = audioAdminTarget;
        this.stateB = mutableState;
        this.stateC = mutableState2;
        this.stateD = mutableState3;
        this.stateE = mutableState4;
        this.stateF = mutableState5;
        this.second = mutableState6;
        this.third = mutableState7;
        this.fourth = mutableState8;
        this.fifth = mutableState9;
        this.sixth = mutableState10;
        this.seventh = mutableState11;
    }

    /**
     * Selector 2 keeps the view model in first, the two strings in second and third, the state,
     * int state and callback in fourth to sixth, and the no-argument function in seventh.
     */
    public ScreenContentLambda11(ChatViewModel chatViewModel, String str, String str2, State state, MutableIntState mutableIntState, Function1 function1, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, Function0 function0) {
        this.selector = 2;
        this.first = chatViewModel;
        this.second = str;
        this.third = str2;
        this.fourth = state;
        this.fifth = mutableIntState;
        this.sixth = function1;
        this.stateB = mutableState;
        this.stateC = mutableState2;
        this.stateD = mutableState3;
        this.stateE = mutableState4;
        this.stateF = mutableState5;
        this.seventh = function0;
    }

    /**
     * Selector 3 keeps the string in first, the CoroutineScope in fourth, the service in fifth,
     * the second string in sixth, and the MutableLongState in seventh, between the third and
     * fourth MutableState arguments.
     */
    public ScreenContentLambda11(String str, CoroutineScope coroutineScope, SceneService sceneService, String str2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableLongState mutableLongState, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
        this.selector = 3;
        this.first = str;
        this.fourth = coroutineScope;
        this.fifth = sceneService;
        this.sixth = str2;
        this.stateB = mutableState;
        this.stateC = mutableState2;
        this.stateD = mutableState3;
        this.seventh = mutableLongState;
        this.stateE = mutableState4;
        this.stateF = mutableState5;
        this.second = mutableState6;
        this.third = mutableState7;
    }
}
