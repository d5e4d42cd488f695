/*
 * Function0 callback for one participant in the occupants drawer. It keeps the chat view model,
 * the participant and a mutable state. invoke passes all three to the click handler when index is
 * 0, or to the long-click handler for any other index. One class serves both gestures, and the
 * choice is fixed at construction.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;

import kotlin.jvm.functions.Function0;

public final class OccupantsDrawerLambda implements Function0 {

    public final int index;

    public final RoomParticipant participant;

    public final ChatViewModel viewModel;

    public final MutableState state;

    /**
     * The index is the last argument, and it decides which handler invoke calls.
     */
    public OccupantsDrawerLambda(ChatViewModel chatViewModel, RoomParticipant roomParticipant, MutableState mutableState, int i) {
        this.index = i;
        this.viewModel = chatViewModel;
        this.participant = roomParticipant;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return OccupantsDrawerKt.onOccupantClick(this.viewModel, this.participant, this.state);
            default:
                return OccupantsDrawerKt.onOccupantLongClick(this.viewModel, this.participant, this.state);
        }
    }
}
