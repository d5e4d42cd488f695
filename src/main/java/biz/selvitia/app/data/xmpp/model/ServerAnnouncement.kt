/*
 * Carries one server announcement with raw and display text, an optional room, millisecond timing
 * and an optional attached message or post.
 */
package biz.selvitia.app.data.xmpp.model

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.post.PublicPost

import java.util.UUID

data class ServerAnnouncement(
    val id: String = UUID.randomUUID().toString(),
    val type: AnnouncementType,
    val rawText: String,
    val displayText: String,
    val roomJid: String? = null,
    val durationMs: Long,
    val startsInMs: Long? = null,
    val actionMessage: ChatMessage? = null,
    val publicPost: PublicPost? = null
)
