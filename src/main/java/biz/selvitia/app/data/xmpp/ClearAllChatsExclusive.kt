/*
 * Runs the owner-checked chat clearing for one owner inside EncryptedOutboxStore.exclusive and
 * returns the Boolean that clearing step yields.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore

internal class ClearAllChatsExclusive(
    private val manager: XmppManager,
    private val owner: String
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean =
        EncryptedOutboxStore.exclusive(ClearAllChatsOwnerCheck(manager, owner))
}
