/*
 * For each epoch of the page, in order, fetches this account's keys and the creator's signing key
 * through the callbacks, checks them against the epoch record, decrypts the sealed grant on
 * Default and stores the key on IO. A failed check throws, but only after earlier epochs have
 * already been stored.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Decrypts the historical grants of a page on a background dispatcher and
 * stores each decrypted key. Returns the number of imported epochs.
 */
class RoomHistoricalGrantImporter(
    private val owner: String,
    private val store: RoomEpochDraftStore,
) {
    suspend fun import(
        page: RoomKeyPage,
        ownEpoch: suspend (Long) -> AccountEpochKeys,
        creatorSigning: suspend (String, Long, String) -> SecureKeyMaterial,
    ): Int {
        var imported = 0
        page.epochs.forEach { epoch ->
            val keys = ownEpoch(epoch.accountEpoch)
            // The keys must belong to this owner and epoch and match the fingerprint recorded in
            // the grant.
            require(keys.owner == owner && keys.epoch == epoch.accountEpoch &&
                keys.encryption.fingerprint == epoch.encryptionFingerprint)
            val signing = creatorSigning(epoch.creator, epoch.creatorEpoch, epoch.creatorSigning)
            require(signing.signing)
            // The work is interruptible, so cancelling can stop decryption.
            val key = runInterruptible(Dispatchers.Default) {
                RoomKeyGrantCipher().decrypt(
                    page.room, page.incarnation, epoch.epoch, epoch.manifest,
                    owner, epoch.accountEpoch, epoch.sealed, keys.encryption, signing)
            }
            runInterruptible(Dispatchers.IO) {
                store.importHistorical(owner, page.room, page.incarnation, epoch.epoch, epoch.manifest, key)
            }
            // An empty page returns 0.
            imported++
        }
        return imported
    }
}
