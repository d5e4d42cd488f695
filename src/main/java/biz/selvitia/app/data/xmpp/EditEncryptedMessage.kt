/*
 * Hands the encrypted edit enqueue to controlSubmissions.submit, with dispatchEncrypted as its
 * follow-up, returning submit's Boolean.
 */
package biz.selvitia.app.data.xmpp

internal suspend fun XmppManager.editEncryptedMessage(
    owner: String,
    peer: String,
    id: Long,
    value: String,
): Boolean {
    return controlSubmissions.submit(
        owner = owner,
        stage = { encryptedEdits.enqueue(owner, peer, id, value) },
        schedule = { dispatchEncrypted(owner, it) },
    )
}
