/*
 * Room row recording one mention event: the message's owner, contact and sender, its body, time,
 * chat kind and trigger text.
 */
package biz.selvitia.app.features.settings.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "mention_history",
    indices = [Index(value = ["ownerJid", "messageId"], unique = true)]
)
data class MentionRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val ownerJid: String,
    val messageId: Long,
    val contactJid: String,
    val senderNickname: String?,
    val body: String,
    val timestamp: Long,
    val isGroupChat: Boolean,
    val triggerText: String,
    val mentionType: String
)
