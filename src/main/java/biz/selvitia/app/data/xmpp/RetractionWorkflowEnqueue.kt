/*
 * Revokes view-once access to a direct message before queuing its retraction, returning the
 * queue's id.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun XmppManager.enqueueRetraction(encryptedOwner: String, peer: String, original: ChatMessage): Long {
    revokeEncryptedViewOnce(original)
    return encryptedRetractions.enqueue(encryptedOwner, peer, original.id)
}
