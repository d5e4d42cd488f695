package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomParticipant
import kotlinx.coroutines.flow.FlowCollector

/** Emits the first participant or visitor whose JID or nickname matches the chat's contact, or null. */
internal class ChatRoomParticipantCollector<T>(
    private val `$downstream`: FlowCollector<RoomParticipant?>,
    private val `this$0`: ChatViewModel
) : FlowCollector<RoomDirectory> {

    public suspend override fun emit(value: RoomDirectory) {
        val targetJid: String = this.`this$0`.contactJid
        // Text after the first "/", e.g. "a@b/c" gives "c"; without a slash the whole JID is
        // used.
        val nickBit: String = targetJid.substringAfter("/")
        // Participants are checked before visitors, and the first substring match wins.
        val found: RoomParticipant? =
            (value.participants + value.visitors).firstOrNull { p ->
                p.fullJid.contains(this.`this$0`.contactJid)
                        || p.nickname.contains(nickBit)
            }
        this.`$downstream`.emit(found)
    }
}
