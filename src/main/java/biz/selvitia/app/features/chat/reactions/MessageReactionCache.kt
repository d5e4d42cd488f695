/*
 * Stores the reaction state of one chat message as a Room row, keyed by owner, contact and message
 * id, with the per-emoji counts kept as a JSON array string. from flattens a ChatMessage and its
 * MessageReaction into a row, and state rebuilds the MessageReaction from the stored columns.
 * Deleting the parent ChatMessage deletes its row through the cascading foreign key.
 */
package biz.selvitia.app.features.chat.reactions

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import biz.selvitia.app.features.chat.model.ChatMessage
import org.json.JSONArray
import org.json.JSONObject

/**
 * messageId is indexed for the foreign key and the IN lookups in the DAO, and observation is
 * indexed for its MAX query.
 */
@Entity(
    tableName = "message_reaction_cache",
    primaryKeys = ["ownerJid", "contactJid", "messageId"],
    foreignKeys = [ForeignKey(
        entity = ChatMessage::class,
        parentColumns = ["id"],
        childColumns = ["messageId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("messageId"), Index("observation")]
)
public data class MessageReactionCache(
    val ownerJid: String,
    val contactJid: String,
    val messageId: Long,
    val wireId: String,
    val outgoing: Boolean,
    val available: Boolean,
    val revision: Long,
    val version: Long,
    val mine: String,
    val counts: String,
    val observation: Long,
) {
    public fun state(): MessageReaction {
        // Throws JSONException if counts is not a JSON array; "[]" gives an empty counts list.
        val array = JSONArray(counts)
        return MessageReaction(
            key = ReactionKey(wireId, outgoing),
            available = available,
            revision = revision,
            version = version,
            mine = mine,
            counts = buildList {
                for (index in 0 until array.length()) {
                    val value = array.getJSONObject(index)
                    // Each element needs an "emoji" string and a numeric "count", in the shape
                    // that from writes, or getString and getLong throw.
                    add(ReactionCount(value.getString("emoji"), value.getLong("count")))
                }
            }
        )
    }

    public companion object {
        public fun from(message: ChatMessage, state: MessageReaction, observation: Long): MessageReactionCache {
            val array = JSONArray()
            state.counts.forEach { count ->
                array.put(JSONObject().put("emoji", count.emoji).put("count", count.count))
            }
            // wireId and outgoing come from state.key, not from the message, so state() rebuilds
            // the same ReactionKey.
            return MessageReactionCache(
                message.ownerJid,
                message.contactJid,
                message.id,
                state.key.id,
                state.key.outgoing,
                state.available,
                state.revision,
                state.version,
                state.mine,
                array.toString(),
                observation,
            )
        }
    }
}
