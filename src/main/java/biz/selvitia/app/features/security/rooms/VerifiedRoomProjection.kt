/*
 * Pairs a room message context with content; toString prints neither field.
 */
package biz.selvitia.app.features.security.rooms

data class VerifiedRoomProjection(
    val context: RoomMessageContext,
    val content: RoomEncryptedContent,
) {
    override fun toString(): String = "VerifiedRoomProjection([redacted])"
}
