/*
 * Enables protection for one peer's conversation and then confirms it on the server. Under a
 * mutex, it loads the owner's current account keys, the device identity and the pinned peer epoch.
 * It then reads the server's send state and has DirectSendAuthorization validate it. If the
 * conversation is not yet enabled, it rechecks that the account epoch is unchanged and writes an
 * enable request with the device identity and signing key, the session revision and the
 * conversation version. In every case it rereads the conversation and requires it to be enabled
 * and locked for that peer. Blocking repository work runs on the IO dispatcher.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.messages.DirectSendAuthorization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Turns on protection for the conversation with a peer and checks that the
 * server reports it as enabled and locked.
 */
class ConversationProtectionWorkflow(
        private val remote: AccountEncryptionRemote,
        private val keys: EncryptionKeyRepository,
        private val pins: PeerTrustStore
) {

    /**
     * Serializes enable calls on this instance, so two calls never interleave their read, check
     * and write steps.
     */
    private val lock = Mutex()

    suspend fun enable(peer: String, build: Int) = lock.withLock {
        // Fails with IllegalArgumentException before any remote read if a rotation or recovery is
        // pending or no current keys exist.
        val current: AccountEpochKeys = runInterruptible(Dispatchers.IO) {
            // No key rotation or recovery may be in progress
            require(keys.pendingRotation(remote.owner) == null && keys.pendingRecovery(remote.owner) == null)
            requireNotNull(keys.current(remote.owner))
        }
        val identity: LocalDeviceIdentity = runInterruptible(Dispatchers.IO) { requireNotNull(keys.identity(remote.owner)) }
        val epoch: TrustedPeerEpoch = runInterruptible(Dispatchers.IO) { requireNotNull(pins.read(remote.owner, peer)) }
        val send = remote.read("send-state", mapOf("peer" to peer))
        runInterruptible(Dispatchers.IO) {
            DirectSendAuthorization.requireAllowed(send, current, identity, epoch, build, false)
        }
        val revision = send["session"] as Map<String, Any?>
        val state = send["conversation"] as Map<String, Any?>
        // When the server already reports enabled, the write is skipped and the call only
        // re-verifies.
        if (state["enabled"] != true) {
            runInterruptible(Dispatchers.IO) {
                epoch.requireCurrent()
                // The account epoch must not have changed since the checks above
                val fresh = requireNotNull(keys.current(remote.owner))
                require(PeerTrustStore.same(PublicAccountEpoch.from(fresh), PublicAccountEpoch.from(current)))
            }
            remote.write(
                    "conversation",
                    identity.id,
                    EncryptionNumbers.long(revision["revision"]),
                    mapOf("peer" to peer, "enabled" to true, "version" to EncryptionNumbers.long(state["version"])),
                    identity.signing
            )
        }
        val saved = remote.read("conversation", mapOf("peer" to peer)) as Map<String, Any?>
        // Also fails when the server shows the conversation enabled but not locked, or for a
        // different peer.
        require(saved["peer"] == peer && saved["enabled"] == true && saved["locked"] == true)
    }
}
