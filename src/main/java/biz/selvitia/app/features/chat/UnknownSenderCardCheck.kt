/*
 * Decides whether to show the unknown-sender card: never with an incoming subscription request or
 * a complete relationship; otherwise when any listed message is not sent by me.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.roster.model.Contact

internal fun unknownSenderCardCheck(
    contact: Contact?,
    limitedMessages: List<ChatMessage>,
    hasIncomingSubscriptionRequest: Boolean,
): Boolean {
    if (hasIncomingSubscriptionRequest || contact?.relationshipState == "complete") return false
    return limitedMessages.any { !it.isSentByMe }
}
