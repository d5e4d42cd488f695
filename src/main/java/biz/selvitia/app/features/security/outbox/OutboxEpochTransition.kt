/*
 * Decides whether a queued encrypted message must be sealed again after the sender or recipient
 * epoch changed. Staged entries never need it. Epochs may only move forward. A change on an
 * already dispatched entry throws DispatchedEpochChanged.
 */
package biz.selvitia.app.features.security.outbox

object OutboxEpochTransition {
    fun needsRefresh(
        phase: EncryptedOutboxPhase,
        sender: Long,
        recipient: Long,
        currentSender: Long,
        currentRecipient: Long,
    ): Boolean {
        if (phase == EncryptedOutboxPhase.STAGED) return false
        require(sender > 0L && recipient > 0L && sender <= currentSender && recipient <= currentRecipient) {
            "encryption_outbox_epoch_rollback"
        }
        val changed = sender != currentSender || recipient != currentRecipient
        if (!changed) return false
        if (phase == EncryptedOutboxPhase.DISPATCHED) {
            throw DispatchedEpochChanged()
        }
        return true
    }
}
