/*
 * Immutable record of one client history entry, compared by value.
 */
package biz.selvitia.app.core.util.xmpp

/**
 * endedAt is nullable; the installation fields and reportedApp default to empty or null when
 * omitted.
 */
data class AdminClientHistoryEntry(
    val id: String,
    val startedAt: Long,
    val endedAt: Long?,
    val transport: String,
    val claimedVersion: String,
    val live: Boolean,
    val installationVersion: String = "",
    val installationBuild: Int? = null,
    val installationRef: String = "",
    val reportedApp: ClientSoftwareReport? = null,
)
