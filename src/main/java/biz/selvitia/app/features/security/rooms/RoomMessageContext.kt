/*
 * Carries the identity and epoch data a room message is bound to, and validates every field at
 * construction so the cipher can place it in headers and claims without further checks.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.wire.EncryptedControlHint

data class RoomMessageContext(
    val room: String,
    val incarnation: Long,
    val groupEpoch: Long,
    val manifest: String,
    val messageId: String,
    val sender: String,
    val senderEpoch: Long,
    val senderSigning: String,
    val controlReference: String? = null
) {
    init {
        // Room and sender must contain '@' and no '/', all counters must be positive, and
        // fingerprints must match FP: 43 characters from the base64url alphabet.
        require(room.length in 3..3071 && '@' in room && '/' !in room && incarnation > 0 && groupEpoch > 0 && FP.matches(manifest) && FP.matches(senderSigning) && messageId.length in 1..256 && sender.length in 3..3071 && '@' in sender && '/' !in sender && senderEpoch > 0)
        require(controlReference == null || EncryptedControlHint.valid(controlReference))
    }

    /**
     * control_ref appears only when set, giving 8 or 9 entries; the cipher compares these key sets
     * exactly.
     */
    internal fun values(): Map<String, Any> = mapOf(
        "room" to room,
        "incarnation" to incarnation,
        "group_epoch" to groupEpoch,
        "manifest" to manifest,
        "id" to messageId,
        "sender" to sender,
        "sender_epoch" to senderEpoch,
        "sender_signing" to senderSigning
    ) + (controlReference?.let { mapOf("control_ref" to it) }.orEmpty())

    companion object { private val FP = Regex("[A-Za-z0-9_-]{43}") }
}
