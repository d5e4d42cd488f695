package biz.selvitia.app.features.chat.search

/** One message match in a conversation search. */
data class ConversationSearchHit(
    val id: Long,
    val timestamp: Long,
)
