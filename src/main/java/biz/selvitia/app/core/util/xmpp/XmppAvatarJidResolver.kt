package biz.selvitia.app.core.util.xmpp

import org.jxmpp.jid.impl.JidCreate

object XmppAvatarJidResolver {

    /**
     * Validates a JID for avatar lookup: with a resource it stays a full JID,
     * otherwise it is parsed as a bare JID. Returns null when it is not a JID.
     */
    fun avatarLookupJid(candidate: String?): String? {
        // Input without '@' is rejected before parsing, so a bare domain never counts as a JID.
        val s = candidate?.trim()?.takeIf { "@" in it } ?: return null
        return runCatching {
            if (s.contains('/')) JidCreate.entityFullFrom(s).toString()
            else JidCreate.entityBareFrom(s).toString()
        }.getOrNull()
    }

    /**
     * Returns the bare JID of [candidate] with its resource dropped, or null when
     * it is not a JID or when it is the bare JID of [roomJid] itself.
     */
    fun normalize(candidate: String?, roomJid: String? = null): String? {
        val value = candidate?.trim() ?: return null

        // The resource is cut off before parsing, so a full JID yields its bare part.
        val from = value.substringBefore("/").takeIf { "@" in it } ?: return null
        val author = runCatching { JidCreate.entityBareFrom(from).toString() }.getOrNull() ?: return null

        val roomAuthor = roomJid?.trim()?.substringBefore("/")?.let { room ->
            runCatching { JidCreate.entityBareFrom(room).toString() }.getOrNull()
        }

        // The match ignores case, and a room JID that fails to parse turns this check off.
        return if (roomAuthor != null && author.equals(roomAuthor, ignoreCase = true)) null else author
    }

    /**
     * Uses [normalize] first; otherwise accepts a full occupant JID (room/nick)
     * whose bare part is the bare JID of [roomJid].
     */
    fun resolveForRoom(candidate: String?, roomJid: String?): String? {
        // A bare member JID wins. The occupant form is tried only when normalize gives null, for
        // example when candidate is the room itself.
        normalize(candidate, roomJid)?.let { return it }
        val value = candidate?.trim() ?: return null
        val full = value.takeIf { '/' in it }
            ?.let { runCatching { JidCreate.entityFullFrom(it).toString() }.getOrNull() }
            ?: return null

        // Without a parseable room JID no occupant JID can be accepted.
        val roomPart = roomJid?.trim()?.substringBefore("/") ?: return null
        val roomBare = runCatching { JidCreate.entityBareFrom(roomPart).toString() }.getOrNull() ?: return null

        // The full room/nick form is kept only when its bare part equals the room, ignoring case.
        // Any other room gives null.
        return full.takeIf { it.substringBefore("/").equals(roomBare, ignoreCase = true) }
    }
}
