/*
 * Tests whether the last visible chat message sits among the newest rows.
 */
package biz.selvitia.app.features.chat

object ChatHistoryScrollPolicy {
    const val PREFETCH_ROWS = 15
    const val FOLLOW_LATEST_ROWS = 7

    /**
     * With 20 messages, indices 13 through 19 count as near; an empty list or index -1 never does.
     */
    fun isNearLatest(lastVisibleMessageIndex: Int, messageCount: Int): Boolean =
        messageCount > 0 && lastVisibleMessageIndex >= 0 &&
            lastVisibleMessageIndex >= messageCount - FOLLOW_LATEST_ROWS
}
