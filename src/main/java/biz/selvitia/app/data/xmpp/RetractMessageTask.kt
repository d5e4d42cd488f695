/*
 * Wraps a message retraction in a RetractMessageAction and submits it to the control submission
 * queue for the encrypted owner, passing a callback that dispatches encrypted traffic for a given
 * generation.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun XmppManager.retractMessageTask(
    encryptedOwner: String,
    originalMessage: ChatMessage,
    peer: String,
): Boolean {
    val task = RetractMessageAction(
        xmppManager = this,
        originalMessage = originalMessage,
        encryptedOwner = encryptedOwner,
        peer = peer,
    )
    val queued = controlSubmissions
        .submit(encryptedOwner, task) { generation ->
            dispatchEncrypted(encryptedOwner, generation)
        }
    // The queued notice is shown only while that owner is still the current encryption owner.
    if (queued &&
        isCurrentEncryptionOwner(encryptedOwner)
    ) {
        showPrivacyError(R.string.encryption_retract_queued)
    }
    return queued
}
