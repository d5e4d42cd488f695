/*
 * Flushes queued encrypted messages for the joined room once the owner's encryption session is
 * READY; with no connection or no owner it does nothing.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.account.EncryptionSessionStatus

internal class EncryptedRoomFlush(
    private val manager: XmppManager,
    private val owner: String?,
    private val joined: String,
) {
    suspend operator fun invoke() {
        val activeConnection = manager.connection ?: return
        val session = owner?.let { manager.encryptedSessionGate.await(it, activeConnection) }
        // The connection and signed-in user are rechecked after the await, since either may change
        // while the gate suspends.
        if (owner != null &&
            session?.status == EncryptionSessionStatus.READY &&
            manager.connection === activeConnection &&
            manager._authenticatedUserJid.value == owner
        ) {
            manager.mucHandler.flushPendingEncryptedMessages(setOf(joined))
        }
    }
}
