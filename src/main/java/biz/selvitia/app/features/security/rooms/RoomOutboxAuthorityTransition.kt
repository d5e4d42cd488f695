/*
 * Decides whether a queued room message must be re-encrypted after its room or sender authority
 * changes. It refuses any replacement that alters the message's identity or rolls an epoch back.
 */
package biz.selvitia.app.features.security.rooms

object RoomOutboxAuthorityTransition {
    fun needsRefresh(
        phase: RoomOutboxPhase,
        old: RoomMessageContext,
        replacement: RoomMessageContext
    ): Boolean {
        val context = old.room == replacement.room &&
            old.messageId == replacement.messageId &&
            old.sender == replacement.sender &&
            old.incarnation == replacement.incarnation &&
            old.controlReference == replacement.controlReference
        require(context) { "room_outbox_identity_changed" }
        val rolledBack = replacement.groupEpoch < old.groupEpoch ||
            replacement.senderEpoch < old.senderEpoch
        require(!rolledBack) { "room_outbox_epoch_rollback" }
        // A new manifest needs a higher group epoch, and a new signing key needs a higher sender
        // epoch. For example, epoch 4→5 with a new manifest passes, but 4→4 with a new manifest
        // does not.
        require(replacement.groupEpoch != old.groupEpoch || replacement.manifest == old.manifest) {
            "room_outbox_manifest_changed_without_epoch"
        }
        require(replacement.senderEpoch != old.senderEpoch || replacement.senderSigning == old.senderSigning) {
            "room_outbox_signing_changed_without_epoch"
        }
        if (old == replacement) return false
        // Once an entry is dispatched, a changed authority raises an exception; a STAGED entry
        // fails the next check instead.
        if (phase == RoomOutboxPhase.DISPATCHED) throw DispatchedRoomAuthorityChanged()
        require(phase == RoomOutboxPhase.PREPARED)
        return true
    }
}
