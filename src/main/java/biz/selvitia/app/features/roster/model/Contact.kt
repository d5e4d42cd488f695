/*
 * Holds one roster entry for an owner account, which Room stores in the contacts table, while live
 * presence data is kept in memory only. Room builds rows through the secondary constructor, so
 * every loaded contact starts unavailable, with no mode or status, until it is copied with
 * presence values.
 */
package biz.selvitia.app.features.roster.model

import androidx.room.Entity
import androidx.room.Ignore

import org.jivesoftware.smack.packet.Presence

/**
 * The key pairs ownerJid with jidString, so the same contact can be stored once for each owner
 * account.
 */
@Entity(tableName = "contacts", primaryKeys = ["ownerJid", "jidString"])
data class Contact(
    val jidString: String,
    val name: String?,
    val nickname: String? = null,
    val bio: String? = null,
    val ownerJid: String,

    val isPending: Boolean = false, // Want to be your friend
    val lastSeen: Long = 0,
    val subscriptionType: String = "unknown",
    val relationshipState: String = "unknown",
    val isFavorite: Boolean = false,
    @Ignore
    val presenceType: Presence.Type = Presence.Type.unavailable,
    @Ignore
    val presenceMode: Presence.Mode? = null,
    @Ignore
    val statusText: String? = null,
) {
    // Constructor for Room; the ignored presence fields start empty.
    constructor(
        jidString: String,
        name: String?,
        nickname: String?,
        bio: String?,
        ownerJid: String,
        isPending: Boolean,
        lastSeen: Long,
        subscriptionType: String,
        relationshipState: String,
        isFavorite: Boolean,
    ) : this(
        jidString, name, nickname, bio, ownerJid, isPending, lastSeen, subscriptionType, relationshipState,
        isFavorite, Presence.Type.unavailable, null, null,
    )
}
