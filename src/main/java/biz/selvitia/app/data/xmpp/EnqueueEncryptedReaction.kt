/*
 * Queues an emoji reaction to message id through encryptedReactions, returning its Long.
 */
package biz.selvitia.app.data.xmpp

internal suspend fun XmppManager.enqueueEncryptedReaction(
    owner: String,
    peer: String,
    id: Long,
    emoji: String
): Long = encryptedReactions.enqueue(owner, peer, id, emoji)
