/*
 * Bundles seven read-only values in a data class, which gives value-based equality, hashing and
 * copy.
 */
package biz.selvitia.app.features.security.wire

data class RoomAdmissionMetadata(
    val incarnation: Long,
    val epoch: Long,
    val manifest: String,
    val messageId: String,
    val sender: String,
    val senderEpoch: Long,
    val senderSigning: String,
)
