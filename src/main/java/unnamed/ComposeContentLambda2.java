/*
 * Carries the captured arguments of three Compose content lambdas in one Function3. When Compose
 * invokes it with a receiver scope, a Composer and a boxed change mask, it forwards them to the
 * composable chosen by kind. Kinds 0 and 1 render participant details through
 * ParticipantDetailsScreenKt, differing only in the receiver scope type and target; kind 2 renders
 * the room activities panel. The Object fields hold different types per kind and are cast back in
 * invoke, so the constructor used and the kind must agree.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.roomactivity.DrawingRoomController;
import biz.selvitia.app.features.roomactivity.RoomActivitiesPanelKt;
import biz.selvitia.app.features.roomactivity.RoomGroupActivity;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeContentLambda2 implements Function3 {
    public final boolean enabled;
    /**
     * Holds a RoomParticipant for kinds 0 and 1 and a RoomGroupActivity for kind 2.
     */
    public final Object participant;
    public final String roomName;
    /**
     * In kind 2, scope, viewModel, state and drawState keep their names but hold an XmppManager, a
     * String, a DrawingRoomController and a DrawingState.
     */
    public final Object scope;
    public final Object viewModel;
    public final Function onAction;
    public final Object state;
    public final boolean showPanel;
    public final Object drawState;

    /**
     * Either 0 or 1 from the first constructor, and always 2 from the second; invoke sends every
     * value other than 0 and 1 to the kind 2 branch.
     */
    public final int kind;

    /**
     * The kind must be 0 or 1 here, because any other value reaches the default branch, whose
     * casts expect the second constructor's argument types and throw ClassCastException.
     */
    public ComposeContentLambda2(boolean enabled, RoomParticipant participant, String roomName, CoroutineScope scope, ChatViewModel viewModel, Function2 onAction, boolean showPanel, State state, State drawState, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.participant = participant;
        this.roomName = roomName;
        this.scope = scope;
        this.viewModel = viewModel;
        this.onAction = onAction;
        this.showPanel = showPanel;
        this.state = state;
        this.drawState = drawState;
    }

    public ComposeContentLambda2(boolean enabled, RoomGroupActivity participant, String roomName, XmppManager scope, String viewModel, Function0 onAction, DrawingRoomController state, boolean showPanel, DrawingState drawState) {
        this.kind = 2;
        this.enabled = enabled;
        this.participant = participant;
        this.roomName = roomName;
        this.scope = scope;
        this.viewModel = viewModel;
        this.onAction = onAction;
        this.state = state;
        this.showPanel = showPanel;
        this.drawState = drawState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // Every branch unpacks the call the same way: the receiver is cast to the scope type its
        // composable expects, and changedArg is unboxed to the int change mask, which is passed
        // through untouched.
        switch (this.kind) {
            case 0: {
                ContentScope contentScope = (ContentScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                boolean enabled = this.enabled;
                RoomParticipant participant = (RoomParticipant)this.participant;
                String roomName = this.roomName;
                CoroutineScope scope = (CoroutineScope)this.scope;
                ChatViewModel viewModel = (ChatViewModel)this.viewModel;
                Function2 onAction = (Function2)this.onAction;
                boolean showPanel = this.showPanel;
                State state = (State)this.state;
                State drawState = (State)this.drawState;
                return ParticipantDetailsScreenKt.participantDetailsContent(enabled, participant, roomName, scope, viewModel, onAction, showPanel, state, drawState, contentScope, composer, changed);
            }
            case 1: {
                ColumnContentScope columnScope = (ColumnContentScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                boolean enabled = this.enabled;
                RoomParticipant participant = (RoomParticipant)this.participant;
                String roomName = this.roomName;
                CoroutineScope scope = (CoroutineScope)this.scope;
                ChatViewModel viewModel = (ChatViewModel)this.viewModel;
                Function2 onAction = (Function2)this.onAction;
                boolean showPanel = this.showPanel;
                State state = (State)this.state;
                State drawState = (State)this.drawState;
                // Uses the same captures as kind 0; only the receiver is a ColumnContentScope and
                // the target is the column variant.
                return ParticipantDetailsScreenKt.participantDetailsColumn(enabled, participant, roomName, scope, viewModel, onAction, showPanel, state, drawState, columnScope, composer, changed);
            }
            default: {
                ConstrainedBoxScope boxScope = (ConstrainedBoxScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                boolean enabled = this.enabled;
                RoomGroupActivity activity = (RoomGroupActivity)this.participant;
                String roomName = this.roomName;
                XmppManager xmppManager = (XmppManager)this.scope;
                // In this kind, the viewModel slot carries a second String, which is passed right
                // after roomName.
                String secondName = (String)this.viewModel;
                Function0 onAction = (Function0)this.onAction;
                DrawingRoomController controller = (DrawingRoomController)this.state;
                boolean showPanel = this.showPanel;
                DrawingState drawState = (DrawingState)this.drawState;
                return RoomActivitiesPanelKt.roomActivitiesPanelContent(enabled, activity, roomName, xmppManager, secondName, onAction, controller, showPanel, drawState, boxScope, composer, changed);
            }
        }
    }
}
