/*
 * Packs the many state holders, scopes and callbacks that one screen lambda captures into a single
 * Compose content function of three arguments: receiver scope, Composer and changed flags. Each
 * constructor stores its arguments into the shared fields and fixes variant. invoke later casts
 * those fields back and forwards them, with the receiver and Composer, to the scene studio column,
 * the scene studio panel or the roster content. Several fields hold unrelated types depending on
 * the variant, so a field's meaning must be read together with the constructor that filled it.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.scenes.SceneService;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenContentLambda10 implements Function3 {
    // Selects the composable body: 0 and 1 are scene studio panels, anything else is the roster.
    public final int variant;
    /**
     * Typed as Object because the studio variants store a SnapshotStateList here while the roster
     * variant stores a plain State.
     */
    public final Object items;
    /**
     * Holds a CoroutineScope for the studio variants and the RosterViewModel for the roster
     * variant.
     */
    public final Object scope;
    /**
     * Holds the SceneService for the studio variants and the Function3 content lambda for the
     * roster variant.
     */
    public final Object service;
    /**
     * Holds a String for the studio variants and the RosterCallbacks for the roster variant.
     */
    public final Object text;
    /**
     * Holds a String for the studio variants and a Function1 callback for the roster variant.
     */
    public final Object text2;
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    /**
     * Holds a SnapshotStateMap for the studio variants and a plain State for the roster variant.
     */
    public final Object stateMap;
    public final MutableState state9;
    /**
     * Holds a MutableState for the studio variants and the Function0 action for the roster
     * variant.
     */
    public final Object state10;
    public final MutableLongState longState;
    /**
     * This field and the next two hold MutableState values for the studio variants, and two
     * Function1 callbacks and a SuspendAnimationScope for the roster variant.
     */
    public final Object state11;
    public final Object state12;
    public final Object state13;
    /**
     * Declared as State so the roster constructor can store read-only states; the studio
     * constructors store MutableState here and in the fields below, and invoke casts them back.
     */
    public final State state14;
    public final State state15;
    public final State state16;
    public final State state17;
    /**
     * Holds a MutableFloatState for the studio variants but only a State for the roster variant,
     * so the studio cast must not be applied to a roster instance.
     */
    public final State floatState;
    public final State state18;
    public final State state19;
    public final State state20;
    public final State state21;

    /**
     * Variant 1, the studio panel. It differs from the variant 0 constructor only in parameter
     * order: a SnapshotStateList first selects this overload and a CoroutineScope first selects
     * the other, so the caller's argument order decides which panel is drawn. Here stateMap comes
     * before state9.
     */
    public ScreenContentLambda10(SnapshotStateList items, CoroutineScope scope, SceneService service, String text,
            String text2, MutableState state1, MutableState state2, MutableState state3, MutableState state4,
            MutableState state5, MutableState state6, MutableState state7, MutableState state8,
            SnapshotStateMap stateMap, MutableState state9, MutableState state10, MutableLongState longState,
            MutableState state11, MutableState state12, MutableState state13, MutableState state14,
            MutableState state15, MutableState state16, MutableState state17, MutableFloatState floatState,
            MutableState state18, MutableState state19, MutableState state20, MutableState state21) {
        this.variant = 1;
        this.items = items;
        this.scope = scope;
        this.service = service;
        this.text = text;
        this.text2 = text2;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.stateMap = stateMap;
        this.state9 = state9;
        this.state10 = state10;
        this.longState = longState;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.floatState = floatState;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
    }

    /**
     * Variant 0, the studio column. items is the eighth parameter and state9 precedes stateMap,
     * but both land in the same fields as in the variant 1 constructor, so invoke passes the same
     * argument list to either studio body.
     */
    public ScreenContentLambda10(CoroutineScope scope, SceneService service, String text, String text2,
            MutableState state1, MutableState state2, MutableState state3, SnapshotStateList items,
            MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8,
            MutableState state9, SnapshotStateMap stateMap, MutableState state10, MutableLongState longState,
            MutableState state11, MutableState state12, MutableState state13, MutableState state14,
            MutableState state15, MutableState state16, MutableState state17, MutableFloatState floatState,
            MutableState state18, MutableState state19, MutableState state20, MutableState state21) {
        this.variant = 0;
        this.scope = scope;
        this.service = service;
        this.text = text;
        this.text2 = text2;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.items = items;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.stateMap = stateMap;
        this.state10 = state10;
        this.longState = longState;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.floatState = floatState;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
    }

    /**
     * The casts on the receiver and on the Object-typed fields succeed only because variant and
     * the field contents were set together by one constructor; reading a field under a variant
     * other than the one that filled it would throw ClassCastException.
     */
    @Override
    public final Object invoke(Object receiver, Object composer, Object changed) {
        switch (this.variant) {
            case 0:
                // The two studio branches differ only in the target function; the argument list,
                // including the receiver cast to ColumnScope2, is the same.
                return SceneStudioScreenKt.studioColumnContent((SnapshotStateList) items, (CoroutineScope) scope,
                        (SceneService) service, (String) text, (String) text2, state1, state2, state3, state4,
                        state5, state6, state7, state8, (SnapshotStateMap) stateMap, state9,
                        (MutableState) state10, longState, (MutableState) state11, (MutableState) state12,
                        (MutableState) state13, (MutableState) state14, (MutableState) state15,
                        (MutableState) state16, (MutableState) state17, (MutableFloatState) floatState,
                        (MutableState) state18, (MutableState) state19, (MutableState) state20,
                        (MutableState) state21, (ColumnScope2) receiver, (Composer) composer, (Integer) changed);
            case 1:
                return SceneStudioScreenKt.studioPanelContent((SnapshotStateList) items, (CoroutineScope) scope,
                        (SceneService) service, (String) text, (String) text2, state1, state2, state3, state4,
                        state5, state6, state7, state8, (SnapshotStateMap) stateMap, state9,
                        (MutableState) state10, longState, (MutableState) state11, (MutableState) state12,
                        (MutableState) state13, (MutableState) state14, (MutableState) state15,
                        (MutableState) state16, (MutableState) state17, (MutableFloatState) floatState,
                        (MutableState) state18, (MutableState) state19, (MutableState) state20,
                        (MutableState) state21, (ColumnScope2) receiver, (Composer) composer, (Integer) changed);
            default:
                // Passes the fields in an order unlike their declaration. scope, service and text
                // carry the view model, content lambda and callbacks; text2 and state10 to state13
                // carry callbacks and the animation scope; items and stateMap go in as plain State
                // values. The receiver here is an AnnouncementsState.
                return RosterScreenKt.rosterContent((RosterViewModel) scope, (Function3) service,
                        (RosterCallbacks) text, state1, state2, (Function1) text2, (Function0) state10,
                        (Function1) state11, (Function1) state12, (SuspendAnimationScope) state13, state14, state15,
                        state16, state17, state18, longState, state19, state20, state21, state3, state4, state5,
                        (State) items, state6, state7, state8, state9, (State) stateMap, floatState,
                        (AnnouncementsState) receiver, (Composer) composer, (Integer) changed);
        }
    }

    /**
     * Variant 2, the roster. Arguments with no field of matching type are stored in Object-typed
     * fields named for the studio variants, for example the view model in scope and the Function0
     * action in state10.
     */
    public ScreenContentLambda10(RosterViewModel viewModel, Function3 content, RosterCallbacks callbacks,
            MutableState state1, MutableState state2, Function1 callback, Function0 action, Function1 callback2,
            Function1 callback3, SuspendAnimationScope animationScope, State state14, State state15, State state16,
            State state17, State state18, MutableLongState longState, State state19, State state20, State state21,
            MutableState state3, MutableState state4, MutableState state5, State items, MutableState state6,
            MutableState state7, MutableState state8, MutableState state9, State stateMap, State floatState) {
        this.variant = 2;
        this.scope = viewModel;
        this.service = content;
        this.text = callbacks;
        this.state1 = state1;
        this.state2 = state2;
        this.text2 = callback;
        this.state10 = action;
        this.state11 = callback2;
        this.state12 = callback3;
        this.state13 = animationScope;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.longState = longState;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.items = items;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.stateMap = stateMap;
        this.floatState = floatState;
    }
}
