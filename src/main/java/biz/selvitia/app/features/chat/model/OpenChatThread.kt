package biz.selvitia.app.features.chat.model

/**
 * unreadCount defaults to 0; sender nickname stays null when unknown.
 */
data class OpenChatThread(
    val contactJid: String,
    val lastMessage: String,
    val lastTimestamp: Long,
    val isGroupChat: Boolean,
    val unreadCount: Int = 0,
    val lastSenderNickname: String? = null,
    /** Raw XML of the last message, or null if not known. */
    val lastRawXml: String? = null
)
