/*
 * Holds the target of an in-app notice and turns it into a navigation route once it passes the
 * open check.
 */
package biz.selvitia.app.service.notification

data class InAppNoticeDestination(
    val conversationJid: String,
    val isGroupChat: Boolean,
    val ownerJid: String,
    val messageId: Long,
) {
    /**
     * True only for the signed-in owner, a non-blank JID and a positive message id.
     */
    fun canOpen(currentOwner: String?): Boolean =
        currentOwner != null &&
            ownerJid == currentOwner &&
            conversationJid.isNotBlank() &&
            messageId > 0L

    fun route(encode: (String) -> String): String {
        val routePrefix = if (isGroupChat) "muc" else "chat"
        val encodedJid = encode(conversationJid)
        return "$routePrefix/$encodedJid?msgId=$messageId"
    }
}
