/*
 * Immutable bundle of an announcement's content, type, timing and action buttons, where the room
 * and the start delay may be null.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.features.messageactions.MessageAction

internal data class AnnouncementReview(
    val account: String,
    val type: AnnouncementType,
    val text: String,
    val durationMs: Long,
    val room: String?,
    val startsInMs: Long?,
    val buttons: List<MessageAction>,
)
