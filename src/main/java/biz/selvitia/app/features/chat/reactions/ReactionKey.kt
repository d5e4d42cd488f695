/*
 * Identifies a reaction target by message id and send direction.
 */
package biz.selvitia.app.features.chat.reactions

data class ReactionKey(val id: String, val outgoing: Boolean)
