/*
 * Rebuilds the in-memory list of incoming subscription requests from stored pending_in contacts.
 * The list is published only while this connection and owner are still the current session.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.roster.model.Contact
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jxmpp.jid.BareJid
import org.jxmpp.jid.impl.JidCreate

internal suspend fun XmppRosterHandler.setupRoster(owner: String, activeConnection: AbstractXMPPConnection) {
    val pendingInRequests = contactDao.getContactsSnapshot(owner)
        .asSequence()
        .filter { it.isPendingIn() }
        .mapNotNull { it.toBareJid() }
        .toList()
    if (connection === activeConnection && getAuthenticatedUserJid.invoke() == owner) {
        _subscriptionRequests.value = pendingInRequests
    }
}

private fun Contact.isPendingIn(): Boolean {
    return relationshipState == "pending_in"
}

private fun Contact.toBareJid(): BareJid? {
    // Stored strings that do not parse as a bare JID give null and are dropped.
    return runCatching { JidCreate.bareFrom(jidString) }.getOrNull()
}
