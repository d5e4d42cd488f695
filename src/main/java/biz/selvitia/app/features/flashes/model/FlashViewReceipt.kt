/*
 * Room entity with one view receipt per owner, flash and viewer; deliveryState holds a
 * FlashViewReceiptState wire string and defaults to received.
 */
package biz.selvitia.app.features.flashes.model

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows at most one receipt per viewer, flash and owner.
 */
@Entity(
    tableName = "flash_view_receipts",
    primaryKeys = ["ownerJid", "flashId", "viewerJid"],
    indices = [Index("ownerJid", "flashId"), Index("ownerJid", "expiresAt")]
)
data class FlashViewReceipt(
    val ownerJid: String,
    val flashId: String,
    val publisherJid: String,
    val viewerJid: String,
    val viewedAt: Long,
    val expiresAt: Long,
    val deliveryState: String = FlashViewReceiptState.RECEIVED.wireValue
)
