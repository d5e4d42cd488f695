/*
 * Carries the state, callbacks and scope captured by one of two list screens and, when invoked
 * with the list's content scope, builds that screen's content by calling the matching screen
 * function. Each constructor fixes mode, 0 for the bundle gifts list and 1 for the room profile
 * list, and fills the shared fields with different kinds of values, so several Object-typed fields
 * mean different things per mode. invoke casts the fields back to what its mode's function expects
 * and passes them in that function's own argument order.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.scenes.SceneRepository;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/** Content lambda shared by two screens; {@code mode} picks which screen's content is built. */
public final class RoomScreenLambda2 implements Function1 {
    /**
     * Set only by the two constructors, to 0 or 1; invoke treats any value other than 0 as the
     * profile case.
     */
    public final int mode;
    public final Object context;
    public final MutableState roomNameState;
    public final MutableState loadingState;
    public final MutableState unreadState;
    public final MutableState typingState;
    public final CoroutineScope scope;
    public final Object onDismiss;
    public final MutableState muteState;
    public final MutableState blockedState;
    /**
     * Holds a MutableIntState in mode 0 and a ChatViewModel in mode 1.
     */
    public final Object viewModel;
    public final MutableState pinnedState;
    public final Object sceneState;
    public final MutableState mediaState;
    public final MutableState draftState;
    public final Object roomId;
    /**
     * Declared as State, yet mode 0 stores a MutableState here and in notifications and casts both
     * back to MutableState in invoke, while mode 1 passes them on as plain State.
     */
    public final State presence;
    public final State notifications;
    public final Object onAction;

    /**
     * Mode 0 wiring: the context, roomId, presence, notifications and onAction fields all receive
     * MutableState values, onDismiss gets the checkout session and sceneState the scene
     * repository.
     */
    public RoomScreenLambda2(MutableIntState viewModel, MutableState roomNameState, MutableState loadingState, MutableState unreadState, MutableState typingState, MutableState muteState, MutableState blockedState, MutableState pinnedState, MutableState mediaState, MutableState draftState, MutableState context, MutableState roomId, MutableState presence, MutableState notifications, MutableState onAction, BundleCheckoutSession onDismiss, SceneRepository sceneState, CoroutineScope scope) {
        this.mode = 0;
        this.roomNameState = roomNameState;
        this.loadingState = loadingState;
        this.unreadState = unreadState;
        this.typingState = typingState;
        this.scope = scope;
        this.onDismiss = onDismiss;
        this.muteState = muteState;
        this.blockedState = blockedState;
        this.viewModel = viewModel;
        this.pinnedState = pinnedState;
        this.sceneState = sceneState;
        this.mediaState = mediaState;
        this.draftState = draftState;
        this.context = context;
        this.roomId = roomId;
        this.presence = presence;
        this.notifications = notifications;
        this.onAction = onAction;
    }

    /**
     * Mode 1 wiring: context holds the composer state, roomId a String, onAction and onDismiss
     * Function1 callbacks, and sceneState a State.
     */
    public RoomScreenLambda2(FlashComposerState context, MutableState roomNameState, MutableState loadingState, MutableState unreadState, MutableState typingState, MutableState muteState, MutableState blockedState, MutableState pinnedState, MutableState mediaState, MutableState draftState, State presence, State notifications, State sceneState, ChatViewModel viewModel, String roomId, Function1 onAction, Function1 onDismiss, CoroutineScope scope) {
        this.mode = 1;
        this.context = context;
        this.roomId = roomId;
        this.presence = presence;
        this.roomNameState = roomNameState;
        this.loadingState = loadingState;
        this.notifications = notifications;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.viewModel = viewModel;
        this.unreadState = unreadState;
        this.typingState = typingState;
        this.muteState = muteState;
        this.blockedState = blockedState;
        this.pinnedState = pinnedState;
        this.mediaState = mediaState;
        this.scope = scope;
        this.sceneState = sceneState;
        this.draftState = draftState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object contentScope) {
        switch (this.mode) {
            case 0: {
                // Each cast must match the mode 0 constructor's parameter types; a mismatch
                // surfaces here as ClassCastException, not at construction.
                BundleCheckoutSession bundleCheckoutSession = (BundleCheckoutSession) onDismiss;
                MutableIntState mutableIntState = (MutableIntState) viewModel;
                SceneRepository sceneRepository = (SceneRepository) sceneState;
                MutableState contextState = (MutableState) context;
                MutableState roomIdState = (MutableState) roomId;
                MutableState presenceState = (MutableState) presence;
                MutableState notificationsState = (MutableState) notifications;
                MutableState actionState = (MutableState) onAction;
                ContentScope2 listScope = (ContentScope2) contentScope;
                // Argument order follows giftsListContent, not field order: scope goes fifth and
                // the session sixth, ahead of the remaining states.
                return BundleGiftsScreenKt.giftsListContent(roomNameState, loadingState, unreadState, typingState, scope, bundleCheckoutSession, muteState, blockedState, mutableIntState, pinnedState, sceneRepository, mediaState, draftState, contextState, roomIdState, presenceState, notificationsState, actionState, listScope);
            }
            default: {
                FlashComposerState flashComposerState = (FlashComposerState) context;
                String roomIdValue = (String) roomId;
                Function1 actionHandler = (Function1) onAction;
                Function1 dismissHandler = (Function1) onDismiss;
                ChatViewModel chatViewModel = (ChatViewModel) viewModel;
                State sceneValue = (State) sceneState;
                // draftState needs no cast, being typed MutableState already; the same holds for
                // the other MutableState fields passed directly below.
                MutableState draft = this.draftState;
                ContentScope2 listScope = (ContentScope2) contentScope;
                return RoomProfileScreenKt.profileListContent(flashComposerState, roomIdValue, presence, roomNameState, loadingState, notifications, actionHandler, dismissHandler, chatViewModel, unreadState, typingState, muteState, blockedState, pinnedState, mediaState, scope, sceneValue, draft, listScope);
            }
        }
    }
}
