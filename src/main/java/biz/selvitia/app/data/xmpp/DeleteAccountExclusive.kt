/*
 * Runs the account-deletion cleanup for one owner inside EncryptedOutboxStore.exclusive and
 * returns once that cleanup completes.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore

internal class DeleteAccountExclusive(
    private val manager: XmppManager,
    private val owner: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        EncryptedOutboxStore.exclusive(DeleteAccountCleanup(manager, owner))
    }
}
