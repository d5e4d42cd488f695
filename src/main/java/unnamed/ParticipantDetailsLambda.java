package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

/**
 * Captures all eighteen values a participant details sheet needs. The Composer callback supplies
 * the other three arguments when it invokes this object.
 */
public final class ParticipantDetailsLambda implements Function3 {
    public final RoomParticipant participant;
    /**
     * The State fields are passed on as State objects, not read here, so the sheet sees their
     * current values when it runs.
     */
    public final State occupantsState;
    public final State rolesState;
    public final String roomId;
    public final MutableState dialogState;
    public final Function0 onDismiss;
    public final ChatViewModel viewModel;
    public final State permissionsState;
    public final boolean isModerator;
    public final String userId;
    public final CoroutineScope scope;
    public final Function2 onAction;
    public final State profileState;
    public final boolean isAdmin;
    public final boolean isOwner;
    public final Function0 onBack;
    public final boolean isSelf;
    public final boolean isOnline;

    /**
     * The parameter order differs from both the field order and the call order in invoke; match
     * arguments by name when adding or moving one.
     */
    public ParticipantDetailsLambda(MutableState dialogState, State occupantsState, State rolesState, State permissionsState, State profileState, ChatViewModel viewModel, RoomParticipant participant, String roomId, String userId, Function0 onDismiss, Function0 onBack, Function2 onAction, CoroutineScope scope, boolean isModerator, boolean isAdmin, boolean isOwner, boolean isSelf, boolean isOnline) {
        this.participant = participant;
        this.occupantsState = occupantsState;
        this.rolesState = rolesState;
        this.roomId = roomId;
        this.dialogState = dialogState;
        this.onDismiss = onDismiss;
        this.viewModel = viewModel;
        this.permissionsState = permissionsState;
        this.isModerator = isModerator;
        this.userId = userId;
        this.scope = scope;
        this.onAction = onAction;
        this.profileState = profileState;
        this.isAdmin = isAdmin;
        this.isOwner = isOwner;
        this.onBack = onBack;
        this.isSelf = isSelf;
        this.isOnline = isOnline;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        AnnouncementsState announcementsState = (AnnouncementsState) p1;
        Composer composer = (Composer) p2;
        int intValue = ((Integer) p3).intValue();
        return ParticipantDetailsScreenKt.participantDetailsSheet(this.participant, this.occupantsState, this.rolesState, this.roomId, this.dialogState, this.onDismiss, this.viewModel, this.permissionsState, this.isModerator, this.userId, this.scope, this.onAction, this.profileState, this.isAdmin, this.isOwner, this.onBack, this.isSelf, this.isOnline, announcementsState, composer, intValue);
    }
}
