package biz.selvitia.app.service.notification

import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionNotice

/**
 * One action chip on an in-app notice: the message button it looks like, and the notice reference
 * (owner, row, button, fingerprint) that a tap resolves.
 */
data class InAppNoticeAction(
    val appearance: MessageAction,
    val reference: MessageActionNotice,
)
