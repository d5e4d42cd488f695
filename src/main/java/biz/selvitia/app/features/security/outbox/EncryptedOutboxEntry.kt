/*
 * Stores one sealed draft as a Room row, keyed by the id of its ChatMessage, so deleting that
 * message deletes the row. The row also keeps the draft's phase and its two epoch numbers.
 * context() rebuilds the validated draft context from the stored columns.
 */
package biz.selvitia.app.features.security.outbox

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import biz.selvitia.app.features.chat.model.ChatMessage

@Entity(
    tableName = "encrypted_outbox",
    foreignKeys = [
        ForeignKey(
            entity = ChatMessage::class,
            parentColumns = ["id"],
            childColumns = ["messageId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["ownerJid", "messageId"]),
        Index(value = ["ownerJid", "sealedBytes", "messageId"])
    ]
)
class EncryptedOutboxEntry(
    @PrimaryKey
    val messageId: Long,
    val ownerJid: String,
    val contactJid: String,
    val stanzaId: String,
    val draftId: String,
    val sealedDraft: String,
    val phase: EncryptedOutboxPhase,
    val senderEpoch: Long = 0,
    val recipientEpoch: Long = 0,
    @ColumnInfo(defaultValue = "0")
    val sealedBytes: Int = sealedDraft.length
) {
    init {
        // sealedBytes must equal the character count of sealedDraft, not a UTF-8 byte count. The
        // default meets this rule, and any other value throws.
        require(sealedBytes == sealedDraft.length)
    }

    /**
     * Building the context runs all of EncryptedDraftContext's checks again, so a row with
     * malformed stored ids throws here.
     */
    fun context() = EncryptedDraftContext(
        owner = ownerJid,
        peer = contactJid,
        stanzaId = stanzaId,
        draftId = draftId
    )

    override fun toString(): String = "EncryptedOutboxEntry([redacted])"
}
