/*
 * Works out the checkpoint after one archive page and the start of a replay window. advance keeps
 * the old checkpoint for a complete empty page; otherwise the last id becomes the cursor and the
 * largest timestamp seen is kept.
 */
package biz.selvitia.app.data.xmpp.sync

object ArchiveReplayPolicy {
    fun advance(
        previous: ArchiveCheckpoint,
        ids: List<String>,
        timestamps: List<Long>,
        complete: Boolean,
    ): ArchiveCheckpoint? {
        if (!complete && ids.isEmpty()) error("archive_incomplete_empty_page")
        if (ids.isEmpty()) return previous
        val lastCursor = ids.last().ifBlank { null } ?: error("archive_cursor_missing")
        // An unchanged cursor means the page made no progress, so this throws.
        if (lastCursor == previous.cursor) error("archive_cursor_stalled")
        return ArchiveCheckpoint(
            cursor = lastCursor,
            serverTimestamp = maxOf(previous.serverTimestamp, timestamps.maxOrNull() ?: 0L),
        )
    }

    /**
     * For example, 100_000_000 gives a window from 10_000_000. Zero or negative input throws.
     */
    fun recentControlWindow(serverTimestamp: Long) =
        if (serverTimestamp > 0) {
            ArchiveCheckpoint(
                serverTimestamp = (serverTimestamp - 90_000_000L)
                    .coerceAtLeast(0L),
            )
        } else error("archive_server_time_missing")
}
