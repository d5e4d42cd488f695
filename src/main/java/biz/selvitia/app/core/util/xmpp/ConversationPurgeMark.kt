/*
 * Immutable value naming a peer, a kind and a cutoff time in milliseconds.
 */
package biz.selvitia.app.core.util.xmpp

data class ConversationPurgeMark(val peer: String, val kind: String, val cutoffMillis: Long)
