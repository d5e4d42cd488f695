/*
 * Holds two independent mute flags for a conversation, both off by default.
 */
package biz.selvitia.app.features.chat.model

data class ConversationControl(
    val muteNotifications: Boolean = false,
    val muteMessages: Boolean = false
)
