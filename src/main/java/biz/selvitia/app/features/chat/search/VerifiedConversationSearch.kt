package biz.selvitia.app.features.chat.search

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlin.coroutines.cancellation.CancellationException

/**
 * Pages one conversation newest first and keeps the messages whose text contains the query:
 * plain rows by their body, encrypted rows by their verified text. A row that cannot be read is
 * counted as unreadable; the search stops (truncated) after [maxMatches] matches or [maxScanned] rows.
 */
class VerifiedConversationSearch(
    private val maxMatches: Int = 200,
    private val maxScanned: Int = 2_000,
) {
    suspend fun find(
        owner: String,
        query: String,
        isCurrent: () -> Boolean,
        candidates: suspend (Long, Long) -> List<ChatMessage>,
        readBody: suspend (ChatMessage) -> String?,
    ): ConversationSearchResult {
        val needle = query.trim()
        require(needle.isNotEmpty())
        val matches = mutableListOf<ConversationSearchHit>()
        var unreadable = 0
        var scanned = 0
        var beforeTime = Long.MAX_VALUE
        var beforeId = Long.MAX_VALUE
        while (true) {
            // A new session or new key material makes the results stale.
            if (!isCurrent()) throw CancellationException("search_session_changed")
            val page = candidates(beforeTime, beforeId)
            if (page.isEmpty()) break
            for (message in page) {
                if (matches.size >= maxMatches || scanned >= maxScanned) {
                    if (!isCurrent()) throw CancellationException("search_session_changed")
                    return ConversationSearchResult(owner, matches, unreadable, true)
                }
                scanned++
                val body = if (!message.isEncrypted) message.body else try {
                    readBody(message)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    unreadable++
                    null
                }
                if (body != null && body.contains(needle, ignoreCase = true)) {
                    matches += ConversationSearchHit(message.id, message.timestamp)
                }
            }
            val last = page.last()
            beforeTime = last.timestamp
            beforeId = last.id
        }
        if (!isCurrent()) throw CancellationException("search_session_changed")
        return ConversationSearchResult(owner, matches, unreadable, false)
    }
}
