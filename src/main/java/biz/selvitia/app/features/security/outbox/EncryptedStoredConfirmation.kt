/*
 * Confirms, one page at a time, that dispatched encrypted outbox messages are stored on the
 * server. Up to eight entries after a cursor are paired with their stored ciphertexts. Their
 * digests go to the account's control service, and only the entries its reply proves are marked
 * confirmed. The returned Page carries the next cursor and the counts.
 */
package biz.selvitia.app.features.security.outbox

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.security.control.EncryptionControlService

class EncryptedStoredConfirmation(
    private val database: AppDatabase,
    private val control: EncryptionControlService,
    private val current: (String) -> Boolean,
) {
    suspend fun confirm(owner: String, after: Long): Page {
        check(current(owner))
        val batch = database.encryptedOutboxDao().dispatchedBatch(owner, after, StoredCipherProof.BATCH)
        if (batch.isEmpty()) return Page(after, 0, 0)
        val requests = batch.mapNotNull { item ->
            val ciphertext = database.chatMessageDao().encryptedPayload(owner, item.contactJid, item.messageId)?.ciphertext
                ?.takeIf { it.toByteArray(Charsets.UTF_8).size in 1..196_608 }
            ciphertext?.let { PendingCipher(item.messageId, item.contactJid, item.stanzaId, it) }
        }
        if (requests.isEmpty()) return Page(batch.last().messageId, batch.size, 0)
        val response = control.forAccount(owner).request(
            "stored-messages",
            data = mapOf("packets" to requests.map { it.request() }),
        )
        // current(owner) is checked again after the network round trip and before each write, so
        // an account that stopped being current throws instead of writing.
        check(current(owner))
        val matched = StoredCipherProof.match(requests, response)
        var confirmed = 0
        matched.forEach { pending ->
            check(current(owner))
            if (
                database.chatMessageDao().confirmEncryptedStoredPacket(
                    owner = owner,
                    peer = pending.peer,
                    id = pending.messageId,
                    stanza = pending.stanzaId,
                    ciphertext = pending.ciphertext,
                )
            ) confirmed++
        }
        return Page(batch.last().messageId, batch.size, confirmed)
    }

    class Page(val lastId: Long, val checked: Int, val confirmed: Int)
}
