/*
 * Stores a verified message's read reference, then scans candidate rows for a READ control from
 * the peer that matches that reference, the row's stanza id and the original sender. The first
 * match marks the row as read through. A failure to load one candidate is ignored and the scan
 * moves on. Cancellation and epoch-required errors still propagate.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import java.util.concurrent.CancellationException

internal class EncryptedReadProjection(private val database: AppDatabase,
    private val account: () -> String?,
    private val load: suspend (String, String, Long) -> VerifiedEncryptedRecord) {
    suspend fun apply(owner: String, peer: String, row: ChatMessage,
        original: VerifiedEncryptedRecord) {
        val dao = database.encryptedControlDao()
        // Exactly one row must be updated, otherwise this throws IllegalStateException before any
        // scan.
        check(dao.retainReadReference(owner, peer, row.id, original.reference,
            original.readReference) == 1)
        val candidates = dao.candidates(owner, peer, original.readReference, false)
        for (candidate in candidates) {
            try {
                val loaded = load(owner, peer, candidate.id)
                val control = loaded.content.control ?: continue
                // account() is checked again so the mark is written only while owner is still the
                // current account; if no candidate matches, apply returns without marking.
                if (loaded.context.sender == peer && control.action == EncryptedControlAction.READ &&
                    control.reference == original.readReference && control.target == row.stanzaId &&
                    control.author == original.context.sender && control.value == null &&
                    account() == owner && dao.markEncryptedReadThrough(owner, peer, row.id, original.ciphertext) > 0) return
            } catch (error: CancellationException) {
                throw error
            } catch (error: HistoricalEpochRequired) {
                throw error
            } catch (error: PeerEpochRequired) {
                throw error
            } catch (_: Exception) {
            }
        }
    }
}
