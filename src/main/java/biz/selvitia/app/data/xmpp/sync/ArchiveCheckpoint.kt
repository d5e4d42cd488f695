package biz.selvitia.app.data.xmpp.sync

/** Durable stanza-id checkpoint for one bare-JID MAM archive. */
data class ArchiveCheckpoint(
    val cursor: String? = null,
    val serverTimestamp: Long = 0L,
) {
    /**
     * Five minutes before the last server timestamp, floored at zero.
     */
    val fallbackSince: Long get() = (serverTimestamp - 300_000L).coerceAtLeast(0L)
}
