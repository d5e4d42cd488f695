package biz.selvitia.app.features.cardgames

/** A candidate user, identified by [key] and shown by [name]. */
data class CardGameCandidate(
    val key: String,
    val name: String,
)
