/*
 * Revokes the original message's encrypted view-once state, then queues a retraction for its id
 * and returns the queue's result.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun XmppManager.enqueueEncryptedRetraction(original: ChatMessage,encryptedOwner: String, peer: String): Long {
        revokeEncryptedViewOnce(original)
        return encryptedRetractions.enqueue(encryptedOwner, peer, original.id)
    }
