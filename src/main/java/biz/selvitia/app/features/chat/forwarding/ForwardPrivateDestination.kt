/*
 * Attaches a destination identity to outgoing stanzas as a custom extension, derives that identity
 * for a group chat occupant, and reads it back from stored XML. The identity prefers the
 * occupant-id extension, then the occupant's bare real JID, then a presence-object hash, giving
 * null when the room isn't joined, the occupant is unavailable or anything throws.
 */
package biz.selvitia.app.features.chat.forwarding

import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.impl.JidCreate

object ForwardPrivateDestination {
    const val NS = "urn:selvitia:forward-destination:local:1"

    fun extension(identity: String): StandardExtensionElement =
        StandardExtensionElement.builder("forward-destination", NS)
            .addAttribute("identity", identity)
            .build()

    /**
     * Example: occupant-id "abc" gives "occupant:abc"; a malformed fullJid throws inside
     * runCatching and yields null.
     */
    fun identity(muc: MultiUserChat, fullJid: String): String? = runCatching {
        if (!muc.isJoined) return@runCatching null
        val jid = JidCreate.entityFullFrom(fullJid)
        val presence = muc.getOccupantPresence(jid) ?: return@runCatching null
        if (!presence.isAvailable) return@runCatching null

        (presence.getExtensionElement("occupant-id", "urn:xmpp:occupant-id:0") as? StandardExtensionElement)
            ?.getAttributeValue("id")
            ?.takeIf { it.isNotBlank() }
            ?.let { return@runCatching "occupant:$it" }

        // Reached only when no non-blank occupant-id exists.
        val realJid = muc.getOccupant(jid)?.jid?.asBareJid()?.toString()
        realJid?.let {
            return@runCatching "jid:$it"
        }

        // Fallback token, only stable while this presence object lives.
        "presence:${System.identityHashCode(presence)}"
    }.getOrNull()

    /**
     * Null when the attribute map is absent or lacks identity.
     */
    fun savedIdentity(xml: String): String? =
        ForwardXmlMarker.attributes(xml, "forward-destination", NS)?.get("identity")
}
