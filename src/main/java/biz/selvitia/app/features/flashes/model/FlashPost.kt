package biz.selvitia.app.features.flashes.model

import androidx.room.Entity
import androidx.room.Index

/**
 * One temporary status item. [ownerJid] is the account the row belongs to; each account keeps its own
 * row of a flash (the author's and a contact's copy share the id).
 */
@Entity(
    tableName = "flash_posts",
    primaryKeys = ["id", "ownerJid"],
    indices = [
        Index(value = ["ownerJid", "expiresAt"]),
        Index(value = ["authorJid", "createdAt"]),
    ],
)
/**
 * contentType, privacyMode and deliveryState hold wire values; decode them with the matching
 * fromWire, which falls back on unknown text.
 */
data class FlashPost(
    val id: String,
    val ownerJid: String,
    val authorJid: String,
    val createdAt: Long,
    val expiresAt: Long,
    val contentType: String,
    val text: String? = null,
    val mediaUrl: String? = null,
    val mediaKey: String? = null,
    val mimeType: String? = null,
    val accentColor: Long = 0xFF6D5DFCL,
    val privacyMode: String = FlashPrivacy.CONTACTS.wireValue,
    val audienceCsv: String = "",
    val isMine: Boolean = false,
    val seenAt: Long? = null,
    val deliveryState: String = FlashDeliveryState.PUBLISHED.wireValue,
    val localMediaPath: String? = null,
) {
    /**
     * Reads the wall clock on each access, so the result changes over time; a row counts as
     * expired at exactly expiresAt.
     */
    val isExpired: Boolean
        get() = expiresAt <= System.currentTimeMillis()
}
