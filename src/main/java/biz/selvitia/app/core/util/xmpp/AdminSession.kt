/*
 * Holds one session's resource, IP, connection, IP scope and session id.
 */
package biz.selvitia.app.core.util.xmpp

public data class AdminSession(
    val resource: String,
    val ip: String,
    val connection: String,
    val ipScope: String = "unknown",
    val sessionId: String = "",
)
