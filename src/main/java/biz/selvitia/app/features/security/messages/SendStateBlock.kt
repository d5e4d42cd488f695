/*
 * Starts a remote "send-state" read for the row's contact on the IO dispatcher. While that read
 * runs, it prepares the outbox entry for the verified peer, then returns the read's result map.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.outbox.EncryptedOutboxEntry
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class SendStateBlock(
    private val store: EncryptedOutboxStore,
    private val id: Long,
    private val transport: DirectEncryptedChatTransport,
    private val pin: Ref.ObjectRef<TrustedPeerEpoch>,
    private val owner: String,
    private val row: EncryptedOutboxEntry,
) {
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any?> {
        // Started before prepareForVerifiedPeer so that the remote read and the local preparation
        // overlap.
        val deferred = scope.async(Dispatchers.IO) {
            transport.run {
                XmppAccountEncryptionRemote(owner, control).read(
                    operation = "send-state",
                    attributes = mapOf("peer" to row.contactJid),
                )
            }
        }
        // The pin is read from the shared Ref at this moment, so any value placed there before
        // this line is the one used.
        store.prepareForVerifiedPeer(id, transport.keys, pin.element)
        // Rethrows any failure of the remote read.
        return deferred.await()
    }
}
