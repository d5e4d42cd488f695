package biz.selvitia.app.features.chat.reactions

/** One participant in a message reaction. */
data class ReactionParticipant(
    val actorId: String,
    val emoji: String,
    val nickname: String,
    val reactedAtEpochSeconds: Long,
    val mine: Boolean,
)
