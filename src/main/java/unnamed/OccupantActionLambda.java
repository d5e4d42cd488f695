/*
 * Zero-argument action that calls one of twelve participant handlers chosen by selector, each
 * given the same view model, participant and onClick. Cases 0 to 9 go to OccupantsDrawerKt
 * handlers for membership, mute, unmute, kick, ban, ownership and admin changes, while case 10 and
 * the default call kickRoomParticipant and banRoomParticipant in ParticipantDetailsScreenKt. The
 * three constructors store the same four fields and differ only in parameter order.
 */
package unnamed;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;

import kotlin.jvm.functions.Function0;

public final class OccupantActionLambda implements Function0 {
    public final int selector;
    public final ChatViewModel viewModel;
    public final RoomParticipant participant;
    public final Function0 onClick;

    public OccupantActionLambda(ChatViewModel viewModel, RoomParticipant participant, Function0 onClick, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.participant = participant;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        // Selector never changes after construction; values outside 0 to 10, including negatives,
        // reach banRoomParticipant.
        switch (this.selector) {
            case 0:
                return OccupantsDrawerKt.onRevokeMembership(this.viewModel, this.participant, this.onClick);
            case 1:
                return OccupantsDrawerKt.onMuteClick(this.viewModel, this.participant, this.onClick);
            case 2:
                return OccupantsDrawerKt.onUnmuteClick(this.viewModel, this.participant, this.onClick);
            case 3:
                // Kick and ban exist twice: cases 3 and 4 use the drawer functions, case 10 and
                // the default the details-screen ones.
                return OccupantsDrawerKt.onKickClick(this.viewModel, this.participant, this.onClick);
            case 4:
                return OccupantsDrawerKt.onBanClick(this.viewModel, this.participant, this.onClick);
            case 5:
                return OccupantsDrawerKt.onGrantOwnership(this.viewModel, this.participant, this.onClick);
            case 6:
                return OccupantsDrawerKt.onGrantAdmin(this.viewModel, this.participant, this.onClick);
            case 7:
                return OccupantsDrawerKt.onRevokeAdmin(this.viewModel, this.participant, this.onClick);
            case 8:
                return OccupantsDrawerKt.onRevokeOwnership(this.viewModel, this.participant, this.onClick);
            case 9:
                return OccupantsDrawerKt.onGrantMembership(this.viewModel, this.participant, this.onClick);
            case 10:
                return ParticipantDetailsScreenKt.kickRoomParticipant(this.viewModel, this.participant, this.onClick);
            default:
                return ParticipantDetailsScreenKt.banRoomParticipant(this.viewModel, this.participant, this.onClick);
        }
    }

    /**
     * Overload with onClick first; Java picks a constructor by argument types, so the order of
     * these three signatures is what tells them apart.
     */
    public OccupantActionLambda(Function0 onClick, ChatViewModel viewModel, RoomParticipant participant, int selector) {
        this.selector = selector;
        this.onClick = onClick;
        this.viewModel = viewModel;
        this.participant = participant;
    }

    /**
     * Third ordering, with participant before view model; the stored fields are the same.
     */
    public OccupantActionLambda(Function0 onClick, RoomParticipant participant, ChatViewModel viewModel, int selector) {
        this.selector = selector;
        this.onClick = onClick;
        this.participant = participant;
        this.viewModel = viewModel;
    }
}
