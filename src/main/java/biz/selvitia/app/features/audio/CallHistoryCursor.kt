/*
 * Tracks the paging key for call history. A page of 50 events is taken as full, and paging
 * continues from its last event's end time and id. A shorter page resets the cursor just below the
 * newest end time seen.
 */
package biz.selvitia.app.features.audio

/**
 * Paging position in the call history: the key of the next page and the newest end time seen so far.
 */
data class CallHistoryCursor(
    val time: Long = 0,
    val id: String = "",
    val newest: Long = 0,
) {
    fun after(events: List<VoiceCallHistoryEvent>): CallHistoryCursor {
        val latestRecordedEnd = maxOf(newest, events.lastOrNull()?.endedAt ?: 0L)
        // A full page continues from its last event; otherwise restart just below the newest end time.
        if (events.size == 50) {
            val last = events.last()
            return CallHistoryCursor(last.endedAt, last.id, latestRecordedEnd)
        }
        // For example, with newest 100 and a short page ending at 90, the cursor becomes time 99,
        // an empty id and newest 100. With newest 0 and an empty page, time stays at 0.
        return CallHistoryCursor(
            time = (latestRecordedEnd - 1).coerceAtLeast(0),
            newest = latestRecordedEnd,
        )
    }
}
