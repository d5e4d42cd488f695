/*
 * Immutable session counts, where bound installations and unbound sessions may be null.
 */
package biz.selvitia.app.core.util.xmpp

data class AdminClientLiveSummary(
    val sessions: Int,
    val boundInstallations: Int?,
    val unboundSessions: Int?,
)
