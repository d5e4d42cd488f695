/*
 * Holds one conversation's display title, subtitle and group-chat flag for a settings list.
 */
package biz.selvitia.app.features.settings

data class ConversationControlUiItem(
    val conversationId: String,
    val title: String,
    val subtitle: String,
    val isGroupChat: Boolean
)
