/*
 * Reply target in a room; construction throws on empty, oversized or line-breaking ids and on
 * senders lacking '@' or containing '/'.
 */
package biz.selvitia.app.features.security.rooms

data class RoomEncryptedReply(
    val messageId: String,
    val sender: String,
) {
    init {
        require(messageId.toByteArray(Charsets.UTF_8).size in 1..256 && messageId.none { it == '\u0000' || it == '\r' || it == '\n' })
        require(sender.length in 3..3071 && '@' in sender && '/' !in sender)
    }
}
