package biz.selvitia.app.features.audio

import biz.selvitia.app.features.chat.model.ChatMessage
import org.json.JSONObject

/** How a finished call reads from one side of it (the owner's). */
enum class VoiceCallOutcome {
    Completed, Cancelled, CancelledByCaller, DeclinedLocally, DeclinedByPeer, Missed, Unanswered, NotCompleted,
}

/**
 * One finished call of the server's call history (`selvitia:audio:history`). Times are epoch
 * seconds; acceptedAt 0 means the call was never answered.
 */
data class VoiceCallHistoryEvent(
    val id: String,
    val caller: String,
    val callee: String,
    val status: String,
    val createdAt: Long,
    val acceptedAt: Long,
    val endedAt: Long,
    val endedBy: String? = null,
) {
    val durationSeconds: Long get() = if (acceptedAt == 0L) 0L else (endedAt - acceptedAt).coerceAtLeast(0L)

    fun peer(account: String): String = if (caller == account) callee else caller

    fun outcome(owner: String): VoiceCallOutcome = when (status) {
        "ended" -> if (acceptedAt > 0L) VoiceCallOutcome.Completed else VoiceCallOutcome.NotCompleted
        "declined" -> if (endedBy == owner) VoiceCallOutcome.DeclinedLocally else VoiceCallOutcome.DeclinedByPeer
        "missed" -> if (owner == callee) VoiceCallOutcome.Missed else VoiceCallOutcome.Unanswered
        "cancelled" -> if (owner == caller) VoiceCallOutcome.Cancelled else VoiceCallOutcome.CancelledByCaller
        else -> VoiceCallOutcome.NotCompleted
    }

    fun encode(): String = JSONObject()
        .put("id", id).put("caller", caller).put("callee", callee).put("status", status)
        .put("created-at", createdAt).put("accepted-at", acceptedAt).put("ended-at", endedAt)
        .apply { endedBy?.let { put("ended-by", it) } }
        .toString()

    companion object {
        /** Reads one event from its wire attributes; the account of [binding] must be caller or callee. */
        fun parse(outcome: Map<String, String>, binding: AudioPolicyBinding): VoiceCallHistoryEvent {
            fun time(name: String) = requireNotNull(outcome[name]?.toLongOrNull()).also { require(it >= 0L) }
            val event = VoiceCallHistoryEvent(
                id = requireNotNull(outcome["id"]),
                caller = requireNotNull(outcome["caller"]),
                callee = requireNotNull(outcome["callee"]),
                status = requireNotNull(outcome["status"]),
                createdAt = time("created-at"),
                acceptedAt = time("accepted-at"),
                endedAt = time("ended-at"),
                endedBy = outcome["ended-by"]?.takeIf { it.isNotEmpty() },
            )
            require(event.id.length in 20..128 && event.id.matches(Regex("call_[A-Za-z0-9_-]+")))
            require(binding.account in setOf(event.caller, event.callee) && event.endedAt >= event.createdAt)
            return event
        }

        fun decode(encoded: String): VoiceCallHistoryEvent? = runCatching {
            val json = JSONObject(encoded)
            VoiceCallHistoryEvent(
                json.getString("id"), json.getString("caller"), json.getString("callee"), json.getString("status"),
                json.getLong("created-at"), json.getLong("accepted-at"), json.getLong("ended-at"),
                json.optString("ended-by").takeIf { it.isNotEmpty() },
            )
        }.getOrNull()
    }
}

/** The `call-history` reply: its own attributes and the raw attributes of each event. */
class VoiceCallHistoryPage(val attributes: Map<String, String>, val events: List<Map<String, String>>) {
    /** Parses the events; each must be for [binding]'s account and lie after the cursor. */
    fun validated(binding: AudioPolicyBinding, afterTime: Long, afterId: String): List<VoiceCallHistoryEvent> =
        events.map { VoiceCallHistoryEvent.parse(it, binding) }.onEach {
            require(it.endedAt > afterTime || (it.endedAt == afterTime && it.id > afterId))
        }
}

/** The call record a call-event message keeps (`call-record:` + the encoded event), or null. */
fun callRecord(message: ChatMessage): VoiceCallHistoryEvent? =
    message.rawXml?.takeIf { it.startsWith("call-record:") }
        ?.let { VoiceCallHistoryEvent.decode(it.removePrefix("call-record:")) }

@JvmName("callRecordOf")
fun ChatMessage.callRecord(): VoiceCallHistoryEvent? = callRecord(this)
