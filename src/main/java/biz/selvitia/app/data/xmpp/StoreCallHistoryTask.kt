/*
 * Writes voice call history events into the local chat store as call-event messages for the bound
 * account. Each event is keyed by a remote id built from host and event id. An unknown key inserts
 * a new message, while a known key rewrites the stored row's body and encoded record. Missed calls
 * received by the account are appended to the caller-supplied newlyMissed list.
 */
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
            // The check throws IllegalStateException when isCurrentPersonalServer is false, so
            // nothing is written.
            check(manager.isCurrentPersonalServer(connection, binding))
            // An event not involving the account fails require, which skips the remaining events
            // but keeps rows already inserted.
            events.forEach { event ->
                require(binding.account in setOf(event.caller, event.callee))
                val peer = event.peer(binding.account)
                // Host h and event id 7 give audio-event:h:7.
                val remoteId = "audio-event:${binding.host}:${event.id}"
                val existingId = manager.chatMessageDao.callEventId(binding.account, peer, remoteId)
                val body = voiceCallHistoryLabel(manager.localizedContext(), event, binding.account)
                if (existingId == null) {
                    // createdAt is in seconds and is scaled to milliseconds. isSentByMe holds when
                    // the account placed the call.
                    manager.chatMessageDao.insertMessage(
                        ChatMessage(
                            ownerJid = binding.account,
                            contactJid = peer,
                            body = body,
                            timestamp = event.createdAt * 1000L,
                            isSentByMe = event.caller == binding.account,
                            status = MessageStatus.SENT,
                            stanzaId = remoteId,
                            type = MessageType.CALL_EVENT,
                            rawXml = "call-record:${event.encode()}",
                        ),
                    )
                    if (event.callee == binding.account && event.status == "missed") {
                        // Only calls that ended within the last day are reported as newly missed
                        val age = System.currentTimeMillis() / 1_000L - event.endedAt
                        // Age is in seconds, so a call ended 3600 seconds ago qualifies. A future
                        // endedAt gives a negative age and is excluded.
                        if (age in 0L..86_400L) {
                            newlyMissed += event
                        }
                    }
                } else {
                    val stored = manager.chatMessageDao.findOwnedMessage(existingId, binding.account)
                    val current = stored?.callRecord()
                    // Skips the rewrite only when the stored record has endedBy and the event
                    // lacks it. A null stored row writes nothing.
                    if (event.endedBy != null || current?.endedBy == null) {
                        stored?.let { manager.chatMessageDao.insertMessageRow(it.copy(body = body, rawXml = "call-record:${event.encode()}")) }
                    }
                }
            }
    }
}
