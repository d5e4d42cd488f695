/*
 * Immutable record of one client session; ipScope defaults to unknown and sessionId to empty.
 */
package biz.selvitia.app.core.util.xmpp

data class AdminClientSession(
    val user: String,
    val resource: String,
    val ip: String,
    val connection: String,
    val claimedVersion: String,
    val hasSelviTiaResourceHint: Boolean,
    val ipScope: String = "unknown",
    val sessionId: String = "",
)
