/*
 * Holds one snapshot of a chat room's roster, settings and load state, plus the viewing user's
 * affiliation, role and JID, and derives permission flags from those values on every read.
 */
package biz.selvitia.app.features.chat.model

data class RoomDirectory(
    val subject: String? = null,
    val subjectHtml: String? = null,
    val owners: List<RoomAffiliate> = emptyList(),
    val admins: List<RoomAffiliate> = emptyList(),
    val members: List<RoomAffiliate> = emptyList(),
    val outcasts: List<RoomAffiliate> = emptyList(),
    val visitors: List<RoomParticipant> = emptyList(),
    val participants: List<RoomParticipant> = emptyList(),
    val discoveredServices: List<String> = emptyList(),
    val currentUserAffiliation: String = "",
    val currentUserRole: String = "",
    val currentUserJid: String? = null,
    val primaryOwnerJid: String? = null,
    val photoJpeg: ByteArray? = null,
    val canTransferPrimaryOwnership: Boolean = false,
    val primaryOwnerTransferAuthority: String = "none",
    val allowPrivateMessages: String = "anyone",
    val isDirectoryTruncated: Boolean = false,
    val isLoaded: Boolean = false,
    val isLoading: Boolean = false,
    val loadError: String? = null,
    /** The room's name for the chat title; null until known. */
    val displayTitle: String? = null,
) {
    val canManageRoom: Boolean
        get() = currentUserAffiliation == "owner"

    val canModerateMembers: Boolean
        get() = currentUserAffiliation == "owner" || currentUserAffiliation == "admin"

    /**
     * A "moderator" role alone grants this, even when the user's affiliation is neither owner nor
     * admin.
     */
    val canViewRecentVisitors: Boolean
        get() = canModerateMembers || currentUserRole == "moderator"

    /**
     * Because && binds tighter than ||, this is true if no primary owner is set and the user is an
     * owner, if the user is the primary owner, or whenever transfer authority is
     * "platform-management".
     */
    val canDestroyRoom: Boolean
        get() = primaryOwnerJid == null && canManageRoom ||
            isPrimaryOwner() ||
            primaryOwnerTransferAuthority == "platform-management"

    /**
     * Any value other than "none", including unrecognized strings, enables private chat.
     */
    val isPrivateChatEnabled: Boolean
        get() = allowPrivateMessages != "none"

    // Compares the current user's bare JID (resource stripped) with the primary owner's JID.
    fun isPrimaryOwner(): Boolean {
        val ownerJid = primaryOwnerJid ?: return false
        // For example, "alice@host/phone" becomes "alice@host"; a JID without a slash is kept
        // whole.
        val currentBareJid = currentUserJid?.substringBefore("/") ?: return false
        return currentBareJid.equals(ownerJid, ignoreCase = true)
    }
}
