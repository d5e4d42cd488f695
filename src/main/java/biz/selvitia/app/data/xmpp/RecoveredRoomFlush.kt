/*
 * Once a room recovery request completes with true and the same owner is still signed in, flushes
 * both plain and encrypted pending messages for the joined room.
 */
package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.Deferred

internal class RecoveredRoomFlush(
    private val recovery: Deferred<Boolean>?,
    private val manager: XmppManager,
    private val owner: String?,
    private val joined: String,
) {
    suspend operator fun invoke() {
        val recoveredRequest = recovery ?: return
        if (!recoveredRequest.await() || manager._authenticatedUserJid.value != owner) return
        manager.mucHandler.flushPendingMessages(setOf(joined))
        manager.mucHandler.flushPendingEncryptedMessages(setOf(joined))
    }
}
