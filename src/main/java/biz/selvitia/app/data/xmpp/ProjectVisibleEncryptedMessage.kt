/*
 * Returns the readable projection of one encrypted message, reusing a cached one on a key hit;
 * otherwise it reads room or direct content, rechecks the stored row and control counts, and
 * caches only when they still match.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.first

internal suspend fun XmppManager.projectVisibleEncryptedMessage(
    row: ChatMessage,
    key: VisibleProjectionKey,
    localOnly: Boolean,
    controls: Long,
    pending: Int
): VisibleProjection {
    check(mayProject(row))
    visibleEncryptedProjections.get(key)?.let { return it }
    // Taken before the reads and passed to put.
    val generation = visibleEncryptedProjections.generation()
    val projection = if (row.isGroupChat) {
        VisibleProjection(room = encryptedRoomReader.readVisible(row.ownerJid, row.contactJid, row.id))
    } else {
        val raw = if (localOnly) {
            encryptedReader.read(row.ownerJid, row.contactJid, row.id)
        } else {
            readEncryptedMessage(row.ownerJid, row.contactJid, row.id)
        }
        VisibleProjection(content = raw)
    }
    // Re-reads the row after the slow read; a missing or no longer projectable row throws
    // IllegalStateException.
    val current = chatMessageDao.findOwnedMessage(row.id, row.ownerJid)
    check(current != null && mayProject(current))
    val currentKey = visibleProjectionKey(current, controls, pending)
    // Only the staged flag may differ between the requested key and the stored row's key.
    check(key.copy(staged = currentKey.staged) == currentKey)
    val latestControls = database.encryptedControlDao()
        .version(row.ownerJid, row.contactJid, row.id)
        .first()
    val latestPending = database.encryptedControlDao()
        .pendingCount(row.ownerJid, row.contactJid, row.id)
        .first()
    // If controls or pending moved since the caller built the key, the fresh projection is
    // returned uncached.
    if (latestControls != controls || latestPending != pending) return projection
    // The predicate matches this message's other keys; put returning false makes check throw.
    val stored = visibleEncryptedProjections.put(currentKey, projection, generation) { candidate ->
        candidate.owner == key.owner &&
            candidate.peer == key.peer &&
            candidate.id == key.id &&
            candidate != currentKey
    }
    check(stored)
    return projection
}
