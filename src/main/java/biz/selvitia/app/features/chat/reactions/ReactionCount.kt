/*
 * One emoji's tally. The parser accepts only counts above zero.
 */
package biz.selvitia.app.features.chat.reactions

data class ReactionCount(
    val emoji: String,
    val count: Long,
)
