/*
 * Compares a batch of reaction snapshots with the stored rows for one owner and contact, matched
 * by message id, and saves only the snapshots that pass the freshness check.
 */
package biz.selvitia.app.features.chat.reactions

object MessageReactionMerger {
    /**
     * Saves the snapshots that have no stored counterpart, differ from it, or are not older than it.
     */
    suspend fun merge(
        dao: MessageReactionDao,
        snapshots: List<MessageReactionCache>,
    ) {
        if (snapshots.isEmpty()) return
        // Owner and contact come from the first snapshot, so the lookup assumes every snapshot
        // shares them.
        val owner = snapshots.first().ownerJid
        val contact = snapshots.first().contactJid
        val existing = dao.existing(owner, contact, snapshots.map { it.messageId })
            .associateBy { it.messageId }
        val accepted = snapshots.filter { snapshot ->
            val current = existing[snapshot.messageId]
            current == null ||
                snapshot.wireId != current.wireId ||
                snapshot.outgoing != current.outgoing ||
                if (snapshot.available && current.available) {
                    // Both counters must be no lower than the stored ones, so revision 4 with
                    // version 0 against stored 3 and 1 is rejected.
                    snapshot.revision >= current.revision && snapshot.version >= current.version
                } else {
                    snapshot.observation >= current.observation
                }
        }
        dao.save(accepted)
    }
}
