/*
 * Pairs a chat message with its extracted media items and per-row flags for subject changes, date
 * headers, first unread and sticker display.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.features.chat.model.ChatMessage

data class MessageUiModel(
    val message: ChatMessage,
    val mediaItems: List<MessageMediaExtractor.MediaItem>,
    val isSubjectChange: Boolean,
    val showDateHeader: Boolean,
    val isFirstUnread: Boolean,
    val isSticker: Boolean = false
)
