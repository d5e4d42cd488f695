/*
 * Wraps one of eleven composable calls as a Kotlin Function2 that takes a Composer and a boxed
 * changed mask, with up to eight captured arguments. Each typed constructor fixes its own
 * dispatchId and spreads its parameters over the shared slots state and arg1 to arg7. invoke reads
 * the same slots back, casts them and passes them in the order the chosen call expects. For
 * several ids that order differs from the constructor's parameter order, so the slot mapping in a
 * constructor and the matching branch of invoke must be changed together. All fields are final, so
 * an instance can be invoked again on each recomposition.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.StageManagerChange;
import biz.selvitia.app.features.audio.StageManagersDialogKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPlanSource;
import biz.selvitia.app.features.offers.BundleRoomPlanTarget;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.roomactivity.RoomActivityPersonalDialogKt;
import biz.selvitia.app.features.roomactivity.RoomActivityService;
import biz.selvitia.app.features.roomactivity.RoomPointCorrectionDialogKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.security.ui.NewDeviceApprovalDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function6;

import kotlinx.coroutines.CoroutineScope;

/**
 * A class implementing Function2 to dispatch to various composable functions
 * by storing their specific parameters and a dispatch ID.
 *
 * The dispatchId selects which composable function to call; the captured
 * arguments (state and arg1-arg7) are passed on in the order that function expects.
 */
public final class ComposableDispatcher2 implements Function2 {

    /**
     * The only thing invoke branches on. Ids 0 to 9 have their own branch, and any other value
     * runs the stageManagersContent branch that the id-10 constructor targets.
     */
    public final int dispatchId;
    /**
     * The MutableState slot that the dispatch ID 1, 5, 6 and 8 constructors take as their own
     * parameter named state. Other constructors put a differently named MutableState here.
     */
    public final MutableState state;
    /**
     * arg1 to arg7 are untyped, and what each holds depends on the dispatchId. A value of the
     * wrong type only shows up as a ClassCastException inside invoke.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;
    public final Object arg7;

    // ID: 9 (RosterScreenKt.rosterContactItem)
    public ComposableDispatcher2(MutableState state, Contact contact, Function0 action1, Function0 action2,
            Function0 action3, Function0 action4, Function0 action5, Function0 action6) {
        // Case 9 passes state, arg1 to arg7 in slot order, so action1 and action2 go into arg1 and
        // arg2 and run ahead of the contact. The constructor takes contact second, but the call
        // receives it fourth.
        this.dispatchId = 9;
        this.state = state;
        this.arg1 = action1;
        this.arg2 = action2;
        this.arg3 = contact;
        this.arg4 = action3;
        this.arg5 = action4;
        this.arg6 = action5;
        this.arg7 = action6;
    }

    // ID: 5 (PrimaryOwnerAdminScreenKt.primaryOwnerAdminContent)
    public ComposableDispatcher2(MutableState state, XmppManager manager, CoroutineScope scope, MutableState state1,
            MutableState state2, MutableState state3, MutableState state4, MutableState state5) {
        // The call order is scope, manager, state, state1, state2, state3, state4, state5. The
        // slots swap scope and state relative to the constructor, and state4 is placed in arg3
        // because case 5 passes arg3 after arg6.
        this.dispatchId = 5;
        this.arg1 = scope;
        this.arg2 = manager;
        this.state = state;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg6 = state3;
        this.arg3 = state4;
        this.arg7 = state5;
    }

    // ID: 6 (RoomActivityPersonalDialogKt.roomActivityPersonalContent)
    public ComposableDispatcher2(MutableState state, CoroutineScope scope, RoomActivityService service,
            MutableState state1, MutableState state2, Function0 action, MutableState state3, MutableState state4) {
        // The call order is the same as the constructor order. The action goes into arg3 because
        // case 6 passes arg3 between arg5 and arg6.
        this.dispatchId = 6;
        this.state = state;
        this.arg1 = scope;
        this.arg2 = service;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg3 = action;
        this.arg6 = state3;
        this.arg7 = state4;
    }

    // ID: 1 (MediaPlaybackControlsKt.mediaTransferControls)
    public ComposableDispatcher2(XmppMediaHandler.TransferPhase phase, State state1, State state2, State state3,
            MutableIntState intState, XmppManager manager, MutableState state, State state4) {
        // The call order matches the constructor. intState sits in arg7 and manager in arg5
        // because case 1 reads arg7 before arg5.
        this.dispatchId = 1;
        this.arg1 = phase;
        this.arg2 = state1;
        this.arg3 = state2;
        this.arg4 = state3;
        this.arg7 = intState;
        this.arg5 = manager;
        this.state = state;
        this.arg6 = state4;
    }

    // ID: 2 (NativeAdminScreensKt.nativeAdminToolContent)
    public ComposableDispatcher2(NativeAdminTool tool, Function3 function3, Function1 function1, Function2 function2,
            MutableState state, MutableState state1, MutableState state2, MutableState state3) {
        // The call order matches the constructor. function2 goes into arg7, which case 2 passes
        // fourth, ahead of state and arg4 to arg6.
        this.dispatchId = 2;
        this.arg1 = tool;
        this.arg2 = function3;
        this.arg3 = function1;
        this.arg7 = function2;
        this.state = state;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg6 = state3;
    }

    // ID: 10 (StageManagersDialogKt.stageManagersContent)
    public ComposableDispatcher2(StageManagerChange change, MutableState state, Function1 function,
            CoroutineScope scope, MutableState state1, MutableState state2, AudioStageUiState uiState,
            MutableState state3) {
        // Reorders heavily. The call receives function, scope, uiState, state, change, state1,
        // state2, state3, so change, the first constructor parameter, is fifth in the call.
        this.dispatchId = 10;
        this.arg2 = function;
        this.arg1 = scope;
        this.arg3 = uiState;
        this.state = state;
        this.arg7 = change;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg6 = state3;
    }

    // ID: 7 (RoomDirectoryScreenKt.roomDirectoryContent)
    public ComposableDispatcher2(ChatViewModel viewModel, Function0 action, CoroutineScope scope, MutableState state,
            MutableState state1, State state2, MutableState state3, MutableState state4) {
        // The call order matches the constructor. The plain State goes into arg7, which case 7
        // passes sixth, before arg5 and arg6.
        this.dispatchId = 7;
        this.arg2 = viewModel;
        this.arg3 = action;
        this.arg1 = scope;
        this.state = state;
        this.arg4 = state1;
        this.arg7 = state2;
        this.arg5 = state3;
        this.arg6 = state4;
    }

    // IDs 3 and 4: a first argument followed by seven MutableStates
    public ComposableDispatcher2(Object first, MutableState state, MutableState state1, MutableState state2,
            MutableState state3, MutableState state4, MutableState state5, MutableState state6, int dispatchId) {
        // The caller must pass 3 or 4. Case 3 casts first to Function6 and case 4 casts it to
        // CoroutineScope, and both pass the seven states in constructor order: state, arg4, arg5,
        // arg6, arg2, arg3, arg7.
        this.dispatchId = dispatchId;
        this.arg1 = first;
        this.state = state;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg6 = state3;
        this.arg2 = state4;
        this.arg3 = state5;
        this.arg7 = state6;
    }

    // ID: 8 (RoomPointCorrectionDialogKt.roomPointCorrectionContent)
    public ComposableDispatcher2(CoroutineScope scope, MutableState state, MutableState state1, MutableState state2,
            RoomActivityService service, Function0 action1, Function0 action2, MutableState state3) {
        // The call receives state, state1, state2 before scope, so scope, the first constructor
        // parameter, is fourth in the call. action2 sits in arg7, which case 8 reads before arg6.
        this.dispatchId = 8;
        this.state = state;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg1 = scope;
        this.arg2 = service;
        this.arg3 = action1;
        this.arg7 = action2;
        this.arg6 = state3;
    }

    // ID: 0 (BundleRoomPlansScreenKt.bundleRoomPlansContent)
    public ComposableDispatcher2(CoroutineScope scope, MutableState state, BundleRoomPlanSource source,
            BundleRoomPlanTarget target, MutableState state1, MutableState state2, MutableIntState intState,
            MutableState state3) {
        // The call receives scope, source, target and then state, so state moves from second to
        // fourth. intState goes into arg7, which case 0 passes before arg6.
        this.dispatchId = 0;
        this.arg1 = scope;
        this.arg2 = source;
        this.arg3 = target;
        this.state = state;
        this.arg4 = state1;
        this.arg5 = state2;
        this.arg7 = intState;
        this.arg6 = state3;
    }

    // --- Invoke Method ---

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first Function2 argument is the Composer, and the second is the boxed changed mask.
        // Both are forwarded as the last two arguments of every branch.
        Composer composer = (Composer) p1;
        int changed = ((Integer) p2).intValue();

        switch (dispatchId) {
            case 0:
                return BundleRoomPlansScreenKt.bundleRoomPlansContent((CoroutineScope) arg1,
                        (BundleRoomPlanSource) arg2, (BundleRoomPlanTarget) arg3, (MutableState) state,
                        (MutableState) arg4, (MutableState) arg5, (MutableIntState) arg7, (MutableState) arg6,
                        composer, changed);

            case 1:
                return MediaPlaybackControlsKt.mediaTransferControls((XmppMediaHandler.TransferPhase) arg1,
                        (State) arg2, (State) arg3, (State) arg4, (MutableIntState) arg7, (XmppManager) arg5,
                        (MutableState) state, (State) arg6, composer, changed);

            case 2:
                return NativeAdminScreensKt.nativeAdminToolContent((NativeAdminTool) arg1, (Function3) arg2,
                        (Function1) arg3, (Function2) arg7, (MutableState) state, (MutableState) arg4,
                        (MutableState) arg5, (MutableState) arg6, composer, changed);

            case 3:
                return NativeAdminScreensKt.nativeAdminFormContent((Function6) arg1, (MutableState) state,
                        (MutableState) arg4, (MutableState) arg5, (MutableState) arg6, (MutableState) arg2,
                        (MutableState) arg3, (MutableState) arg7, composer, changed);

            case 4:
                return NewDeviceApprovalDialogKt.newDeviceApprovalContent((CoroutineScope) arg1,
                        (MutableState) state, (MutableState) arg4, (MutableState) arg5, (MutableState) arg6,
                        (MutableState) arg2, (MutableState) arg3, (MutableState) arg7, composer, changed);

            case 5:
                return PrimaryOwnerAdminScreenKt.primaryOwnerAdminContent((CoroutineScope) arg1,
                        (XmppManager) arg2, (MutableState) state, (MutableState) arg4, (MutableState) arg5,
                        (MutableState) arg6, (MutableState) arg3, (MutableState) arg7, composer, changed);

            case 6:
                return RoomActivityPersonalDialogKt.roomActivityPersonalContent((MutableState) state,
                        (CoroutineScope) arg1, (RoomActivityService) arg2, (MutableState) arg4, (MutableState) arg5,
                        (Function0) arg3, (MutableState) arg6, (MutableState) arg7, composer, changed);

            case 7:
                return RoomDirectoryScreenKt.roomDirectoryContent((ChatViewModel) arg2, (Function0) arg3,
                        (CoroutineScope) arg1, (MutableState) state, (MutableState) arg4, (State) arg7,
                        (MutableState) arg5, (MutableState) arg6, composer, changed);

            case 8:
                return RoomPointCorrectionDialogKt.roomPointCorrectionContent((MutableState) state,
                        (MutableState) arg4, (MutableState) arg5, (CoroutineScope) arg1,
                        (RoomActivityService) arg2, (Function0) arg3, (Function0) arg7, (MutableState) arg6,
                        composer, changed);

            case 9:
                return RosterScreenKt.rosterContactItem((MutableState) state, (Function0) arg1, (Function0) arg2,
                        (Contact) arg3, (Function0) arg4, (Function0) arg5, (Function0) arg6, (Function0) arg7,
                        composer, changed);

            default:
                return StageManagersDialogKt.stageManagersContent((Function1) arg2, (CoroutineScope) arg1,
                        (AudioStageUiState) arg3, (MutableState) state, (StageManagerChange) arg7,
                        (MutableState) arg4, (MutableState) arg5, (MutableState) arg6, composer, changed);
        }
    }
}
