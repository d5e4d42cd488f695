/*
 * Immutable record of one installation version, with its build, first and last seen times, and
 * session count.
 */
package biz.selvitia.app.core.util.xmpp

data class AdminInstallationVersion(
    val reference: String,
    val version: String,
    val build: Int,
    val firstSeen: Long,
    val lastSeen: Long,
    val sessions: Int,
)
