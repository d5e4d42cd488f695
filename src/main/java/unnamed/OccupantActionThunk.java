/*
 * Zero-argument function that runs one occupant action chosen by index, passing the stored view
 * model, participant and dismiss callback to the matching handler. Indexes 0 to 9 go to the
 * OccupantsDrawerKt handlers, in order onViewProfile, onSendMessage, onMention, onKick, onBan,
 * onMute, onUnmute, onGrantModerator, onRevokeModerator and onCopyNickname. Index 10 goes to
 * onDetailsConfirm, and any other value goes to onDetailsDismiss. The three constructors store the
 * same four fields and differ only in argument order.
 */
package unnamed;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;

import kotlin.jvm.functions.Function0;

public final class OccupantActionThunk implements Function0 {

    public final Function0 onDismiss;
    /**
     * Picks the branch in invoke; it is fixed at construction, so one instance always runs the
     * same action.
     */
    public final int index;
    public final RoomParticipant participant;
    public final ChatViewModel viewModel;

    public OccupantActionThunk(ChatViewModel viewModel, RoomParticipant participant, Function0 onDismiss, int i) {
        this.index = i;
        this.onDismiss = onDismiss;
        this.viewModel = viewModel;
        this.participant = participant;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return OccupantsDrawerKt.onViewProfile(this.viewModel, this.participant, this.onDismiss);
            case 1:
                return OccupantsDrawerKt.onSendMessage(this.viewModel, this.participant, this.onDismiss);
            case 2:
                return OccupantsDrawerKt.onMention(this.viewModel, this.participant, this.onDismiss);
            case 3:
                return OccupantsDrawerKt.onKick(this.viewModel, this.participant, this.onDismiss);
            case 4:
                return OccupantsDrawerKt.onBan(this.viewModel, this.participant, this.onDismiss);
            case 5:
                return OccupantsDrawerKt.onMute(this.viewModel, this.participant, this.onDismiss);
            case 6:
                return OccupantsDrawerKt.onUnmute(this.viewModel, this.participant, this.onDismiss);
            case 7:
                return OccupantsDrawerKt.onGrantModerator(this.viewModel, this.participant, this.onDismiss);
            case 8:
                return OccupantsDrawerKt.onRevokeModerator(this.viewModel, this.participant, this.onDismiss);
            case 9:
                return OccupantsDrawerKt.onCopyNickname(this.viewModel, this.participant, this.onDismiss);
            case 10:
                return ParticipantDetailsScreenKt.onDetailsConfirm(this.viewModel, this.participant, this.onDismiss);
            // Catches 11 and also any negative or larger index, so index 12 or -1 calls
            // onDetailsDismiss rather than failing.
            default:
                return ParticipantDetailsScreenKt.onDetailsDismiss(this.viewModel, this.participant, this.onDismiss);
        }
    }

    /**
     * Same fields as the first constructor, with onDismiss first; the order only decides which
     * overload a caller matches.
     */
    public OccupantActionThunk(Function0 onDismiss, ChatViewModel viewModel, RoomParticipant participant, int i) {
        this.index = i;
        this.onDismiss = onDismiss;
        this.viewModel = viewModel;
        this.participant = participant;
    }

    /**
     * Same again, with onDismiss first and the participant before the view model.
     */
    public OccupantActionThunk(Function0 onDismiss, RoomParticipant participant, ChatViewModel viewModel, int i) {
        this.index = i;
        this.onDismiss = onDismiss;
        this.participant = participant;
        this.viewModel = viewModel;
    }
}
