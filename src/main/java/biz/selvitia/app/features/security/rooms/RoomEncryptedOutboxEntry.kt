/*
 * Persists one encrypted room message waiting in the outbox, keyed by its chat message id and
 * removed by cascade when that message row is deleted. draftContext rebuilds the context for the
 * sealed draft. packetContext needs a stored ciphertext, parses it as a JWE and joins its
 * control_ref header with the entry's room and sender fields.
 */
package biz.selvitia.app.features.security.rooms

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.outbox.EncryptedDraftContext
import com.nimbusds.jose.JWEObject

@Entity(
    tableName = "encrypted_room_outbox",
    foreignKeys = [ForeignKey(
        entity = ChatMessage::class,
        parentColumns = ["id"],
        childColumns = ["messageId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [
        Index(value = ["ownerJid", "messageId"]),
        Index(value = ["ownerJid", "roomJid", "phase", "messageId"]),
        Index(value = ["ownerJid", "sealedBytes", "messageId"]),
    ],
)
data class RoomEncryptedOutboxEntry(
    @PrimaryKey val messageId: Long,
    val ownerJid: String,
    val roomJid: String,
    val stanzaId: String,
    val draftId: String,
    val sealedDraft: String,
    val sealedBytes: Int,
    val phase: RoomOutboxPhase,
    val incarnation: Long = 0L,
    val groupEpoch: Long = 0L,
    val manifest: String = "",
    val senderEpoch: Long = 0L,
    val senderSigning: String = "",
    val ciphertext: String? = null,
) {
    init {
        // sealedBytes counts the UTF-16 chars of sealedDraft, not its encoded bytes; any mismatch
        // throws on construction, including when Room builds a row.
        require(sealedBytes == sealedDraft.length)
    }

    fun draftContext(): EncryptedDraftContext = EncryptedDraftContext(
        owner = ownerJid,
        peer = roomJid,
        stanzaId = stanzaId,
        draftId = draftId,
    )

    internal fun packetContext(): RoomMessageContext {
        val text = ciphertext ?: throw IllegalArgumentException("room_outbox_ciphertext_missing")
        // Size is checked in UTF-8 bytes before parsing, so an empty ciphertext fails here, as
        // does one above 196608 bytes.
        require(text.toByteArray(Charsets.UTF_8).size in 1..196608)
        val composite = JWEObject.parse(text)
        // A missing control_ref header gives null, but a non-string value makes the cast throw.
        val controlRef = composite.header.getCustomParam("control_ref") as String?
        return RoomMessageContext(
            roomJid,
            incarnation,
            groupEpoch,
            manifest,
            stanzaId,
            ownerJid,
            senderEpoch,
            senderSigning,
            controlRef,
        )
    }
}
