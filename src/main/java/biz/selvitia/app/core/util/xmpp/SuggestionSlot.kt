/*
 * A ranked slot, its start and expiry seconds, and its room JID.
 */
package biz.selvitia.app.core.util.xmpp

data class SuggestionSlot(val rank: Int, val startsAtSeconds: Long, val expiresAtSeconds: Long, val roomJid: String)
