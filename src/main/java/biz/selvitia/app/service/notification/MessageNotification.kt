/*
 * Carries a message to notify about and builds its in-app destination.
 */
package biz.selvitia.app.service.notification

data class MessageNotification(
    val conversationJid: String,
    val body: String,
    val isGroupChat: Boolean,
    val ownerJid: String,
    val messageId: Long? = null,
    val force: Boolean = false,
) {
    /**
     * Null when messageId is null or not positive; for example 0 gives no destination, while 5
     * gives one with messageId 5.
     */
    fun destination(): InAppNoticeDestination? =
        messageId
            ?.takeIf { it > 0L }
            ?.let { id ->
                InAppNoticeDestination(
                    conversationJid = conversationJid,
                    isGroupChat = isGroupChat,
                    ownerJid = ownerJid,
                    messageId = id,
                )
            }
}
