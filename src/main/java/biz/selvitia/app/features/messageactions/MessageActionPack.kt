/*
 * One parsed action block: origin, conversation, expiry and offered buttons.
 */
package biz.selvitia.app.features.messageactions

data class MessageActionPack(
    val messageId: String,
    val sender: String,
    val conversation: String,
    val expiresAt: Long,
    val buttons: List<MessageAction>,
)
