package biz.selvitia.app.features.chat.model

data class UnreadCountRow(
    val contactJid: String,
    val unreadCount: Int
)
