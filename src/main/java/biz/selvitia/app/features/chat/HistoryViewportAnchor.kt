/*
 * Immutable snapshot that pins a history viewport to a message id and offset.
 */
package biz.selvitia.app.features.chat

data class HistoryViewportAnchor(
    val messageId: Long,
    val offset: Int,
    val firstId: Long?,
    val lastId: Long?,
    val timestamp: Long? = null,
)
