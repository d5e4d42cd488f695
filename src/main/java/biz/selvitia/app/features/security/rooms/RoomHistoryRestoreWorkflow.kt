/*
 * Restores the key for one room group epoch by paging backwards through the remote key listing
 * until an entry with the target epoch appears, then passes a one-entry copy of that page to the
 * importer. Each call to next fetches one page at the cursor before, adds its entry count to
 * scanned, and then either moves the cursor on or imports. Callers keep calling next while the
 * returned progress reports more pages and no match.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial

class RoomHistoryRestoreWorkflow(
    private val owner: String,
    private val room: String,
    private val incarnation: Long,
    private val remote: PrivateRoomEncryptionRemote,
    private val importer: RoomHistoricalGrantImporter,
    private val ownEpoch: suspend (Long) -> AccountEpochKeys,
    private val creatorSigning: suspend (String, Long, String) -> SecureKeyMaterial
) {
    /**
     * Page cursor; 0 on the first call, which RoomKeyPage.parse treats as no upper bound on the
     * listed epochs.
     */
    private var before = 0L
    private var scanned = 0

    suspend fun next(target: Long): RoomHistoryRestoreProgress {
        require(target > 0)
        val page = remote.keyPage(room, incarnation, before)
        scanned += page.epochs.size
        // Only a single, unambiguous match on the page is imported
        val local = page.epochs.singleOrNull { it.epoch == target }
        if (local == null) {
            // Moves the cursor to page.next, which is the lowest epoch on the page when more pages
            // remain.
            before = page.next
            return RoomHistoryRestoreProgress(scanned, target, false, page.more)
        }
        // The copy sets more to false and next to 0, which is the pairing RoomKeyPage.parse
        // accepts for a final page.
        importer.`import`(
            page.copy(epochs = listOf(local), more = false, next = 0),
            ownEpoch,
            creatorSigning
        )
        return RoomHistoryRestoreProgress(scanned, target, true, false)
    }
}
