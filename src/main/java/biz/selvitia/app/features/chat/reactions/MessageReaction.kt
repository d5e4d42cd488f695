package biz.selvitia.app.features.chat.reactions

data class MessageReaction(
    val key: ReactionKey,
    val available: Boolean,
    val revision: Long = 0,
    val version: Long = 0,
    val mine: String = "",
    val counts: List<ReactionCount> = emptyList()
)
