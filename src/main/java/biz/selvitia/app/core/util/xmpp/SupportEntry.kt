/*
 * Holds a jid and a Long amount; topSupporter and nickname default to empty.
 */
package biz.selvitia.app.core.util.xmpp

data class SupportEntry(
    val jid: String,
    val amount: Long,
    val topSupporter: String = "",
    val nickname: String = ""
)
