package biz.selvitia.app.features.chat.search

/** Search response for one owner. */
data class ConversationSearchResult(
    val owner: String,
    val matches: List<ConversationSearchHit>,
    val unreadable: Int,
    val truncated: Boolean,
)
