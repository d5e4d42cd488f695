/*
 * Immutable value for one entrance display event in a room, with its styling and timing fields.
 */
package biz.selvitia.app.core.util.xmpp

/**
 * receivedAtMillis is stamped with wall-clock time when the object is built, and copy() keeps that
 * stamp unless it is overridden.
 */
data class DistinctionEntranceEvent(
    val id: String,
    val room: String,
    val recipient: String,
    val nickname: String,
    val phrase: String,
    val style: String,
    val phraseStyle: String = "phrase",
    val badgeStyle: String = "",
    val displayMillis: Long = 8_000L,
    val nicknameStyle: String = "",
    val nicknameFont: String = "",
    val nicknameFrame: String = "",
    val receivedAtMillis: Long = System.currentTimeMillis(),
    val entrant: String = "",
)
