package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.audio.AudioPolicyBinding
import biz.selvitia.app.features.audio.VoiceCallHistoryEvent
import biz.selvitia.app.features.audio.callRecord
import biz.selvitia.app.features.audio.voiceCallHistoryLabel
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import org.jivesoftware.smack.AbstractXMPPConnection

internal class StoreCallHistoryTask(
    private val events: List<VoiceCallHistoryEvent>,
    private val manager: XmppManager,
    private val connection: AbstractXMPPConnection,
    private val binding: AudioPolicyBinding,
    private val newlyMissed: MutableList<VoiceCallHistoryEvent>,
) {
    suspend fun run() {
            // A non-current server aborts the whole batch before anything is written.
            check(manager.isCurrentPersonalServer(connection, binding))
            events.forEach { event ->
                require(binding.account in setOf(event.caller, event.callee))
                val peer = event.peer(binding.account)
                // Host plus event id keep the key stable, so a re-sync finds the existing row
                // instead of inserting again.
                val remoteId = "audio-event:${binding.host}:${event.id}"
                val existingId = manager.chatMessageDao.callEventId(binding.account, peer, remoteId)
                val body = voiceCallHistoryLabel(manager.localizedContext(), event, binding.account)
                if (existingId == null) {
                    // createdAt is in seconds and stored as milliseconds, e.g. 1700000000 becomes
                    // 1700000000000.
                    manager.chatMessageDao.insertMessage(
                        ChatMessage(
                            profileOwnerJid = binding.account,
                            correspondentJid = peer,
                            body = body,
                            timestamp = event.createdAt * 1000L,
                            isOutgoing = event.caller == binding.account,
                            status = MessageStatus.SENT,
                            remoteMessageId = remoteId,
                            messageType = MessageType.CALL_EVENT,
                            eventFingerprint = "call-record:${event.encode()}",
                        ),
                    )
                    if (event.callee == binding.account && event.status == "missed") {
                        // Only calls that ended within the last day are reported as newly missed
                        val age = System.currentTimeMillis() / 1_000L - event.endedAt
                        // Age is in seconds, so a negative age (endedAt in the future) is
                        // excluded.
                        if (age in 0L..86_400L) {
                            newlyMissed += event
                        }
                    }
                } else {
                    val current = manager.chatMessageDao.findOwnedMessage(existingId, binding.account)?.callRecord()
                    // An event without endedBy never overwrites a stored record that has one.
                    if (event.endedBy != null || current?.endedBy == null) {
                        manager.chatMessageDao.updateCallRecord(binding.account, existingId, body, "call-record:${event.encode()}")
                    }
                }
            }
    }
}
