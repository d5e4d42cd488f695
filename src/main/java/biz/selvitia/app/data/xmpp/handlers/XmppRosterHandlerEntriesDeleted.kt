/*
 * Keeps the stored contact for each deleted roster JID, but marks it removed and no longer
 * pending.
 */
package biz.selvitia.app.data.xmpp.handlers

internal suspend fun entriesDeleted(
    deleted: List<String>,
    handler: XmppRosterHandler,
    owner: String
) {
    for (jid in deleted) {
        // JIDs with no stored contact for this owner are skipped.
        val existing = handler.contactDao.getContact(jid, owner) ?: continue
        val updated = existing.copy(
            isPending = false,
            subscriptionType = "remove",
            relationshipState = "removed"
        )
        handler.contactDao.updateContact(updated)
    }
}
