/*
 * Stores an edit, reaction or read reference on a verified message row only while the row's
 * reference still equals the caller's expected value. Each method reads the row and returns early
 * when it is missing, mismatched or already holds the value. Otherwise it asks the DAO's
 * conditional initializer and re-reads the row to confirm; 1 means retained, 0 means not.
 */
package biz.selvitia.app.features.security.messages

/** Retains edit, reaction and read references for a verified message row. */
object MessageReferenceRetainer {
    suspend fun retainEditingReference(
        dao: EncryptedControlDao,
        roomId: String,
        eventId: String,
        senderCreationSequence: Long,
        expectedReference: String,
        editingReference: String,
    ): Int {
        // No row for this room, event and sender sequence yields 0.
        val verified = dao.verifiedReference(roomId, eventId, senderCreationSequence) ?: return 0
        if (verified.reference != expectedReference) return 0
        // Already holding the same value counts as retained without a second write.
        if (verified.editReference == editingReference) return 1
        // An update count of exactly 1 means this call stored the reference.
        if (dao.initializeEditingReference(
                roomId,
                eventId,
                senderCreationSequence,
                expectedReference,
                editingReference,
            ) == 1
        ) return 1
        // Any other count is checked again: if the row now carries the requested value under the
        // same reference, for example one written by a concurrent caller, the method still returns
        // 1.
        val current = dao.verifiedReference(roomId, eventId, senderCreationSequence)
        return if (current != null && current.reference == expectedReference && current.editReference == editingReference) 1 else 0
    }

    /**
     * Follows the editing path step for step, against the reaction column.
     */
    suspend fun retainReactionReference(
        dao: EncryptedControlDao,
        roomId: String,
        eventId: String,
        senderCreationSequence: Long,
        expectedReference: String,
        reactionReference: String,
    ): Int {
        val verified = dao.verifiedReference(roomId, eventId, senderCreationSequence) ?: return 0
        if (verified.reference != expectedReference) return 0
        if (verified.reactionReference == reactionReference) return 1
        if (dao.initializeReactionReference(
                roomId,
                eventId,
                senderCreationSequence,
                expectedReference,
                reactionReference,
            ) == 1
        ) return 1
        val current = dao.verifiedReference(roomId, eventId, senderCreationSequence)
        return if (current != null && current.reference == expectedReference && current.reactionReference == reactionReference) {
            1
        } else {
            0
        }
    }

    /**
     * Same sequence again, for the read column.
     */
    suspend fun retainReadReference(
        dao: EncryptedControlDao,
        roomId: String,
        eventId: String,
        senderCreationSequence: Long,
        expectedReference: String,
        readReference: String,
    ): Int {
        val verified = dao.verifiedReference(roomId, eventId, senderCreationSequence) ?: return 0
        if (verified.reference != expectedReference) return 0
        if (verified.readReference == readReference) return 1
        if (dao.initializeReadReference(
                roomId,
                eventId,
                senderCreationSequence,
                expectedReference,
                readReference,
            ) == 1
        ) return 1
        val current = dao.verifiedReference(roomId, eventId, senderCreationSequence)
        return if (current != null && current.reference == expectedReference && current.readReference == readReference) 1 else 0
    }
}
