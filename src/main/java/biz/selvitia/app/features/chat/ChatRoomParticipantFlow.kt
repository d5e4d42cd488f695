/*
 * Maps a flow of room directories to the participant or visitor that matches the view model's
 * contact, or null, by collecting the upstream through ChatRoomParticipantCollector.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomParticipant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChatRoomParticipantFlow(
    private val `$this_map`: Flow<RoomDirectory>,
    private val `this$0`: ChatViewModel
) : Flow<RoomParticipant?> {

    public suspend override fun collect(collector: FlowCollector<RoomParticipant?>) {
        `$this_map`.collect(ChatRoomParticipantCollector<Any?>(collector, this.`this$0`))
    }
}
