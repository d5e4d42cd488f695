package biz.selvitia.app.features.roster.components

import org.jivesoftware.smack.packet.Presence

/**
 * Under XMPP rules only subscription "to" or "both" delivers the contact's presence, so "from",
 * "none" or null always reads offline.
 */
object ChatListPresence {
    /**
     * En direkte chat er "online" når subscription er "both" eller "to"
     * og presence er tilgængelig.
     */
    fun directOnline(subscription: String?, presenceType: Presence.Type?): Boolean =
        subscription in setOf("both", "to") && presenceType == Presence.Type.available

    /**
     * En privat rum-chat er "online" når rummet er joinet og mindst én occupant-JID
     * er lig med peerens fulde JID.
     */
    fun roomPrivateOnline(
        roomJoined: Boolean,
        peerFullJid: String,
        occupants: Iterable<String>,
    ): Boolean = roomJoined && occupants.any { occupantJid -> occupantJid == peerFullJid }
}
