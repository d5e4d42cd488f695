/*
 * Pairs a mention's trigger text with its type string.
 */
package biz.selvitia.app.data.xmpp.handlers

data class MentionMatch(val triggerText: String, val type: String)
