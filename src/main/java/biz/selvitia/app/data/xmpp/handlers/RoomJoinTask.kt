/*
 * Joins one room under a per-key mutex, so joins with the same key run one at a time.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RoomJoinTask(
    private val handler: XmppMucHandler,
    private val key: String,
    private val nickname: String?,
    private val password: String?,
    private val ownerProtectedConfirmed: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope): String? {
        // The Mutex is made on first use of a key and reused by later tasks.
        val lock = handler.roomMembershipLocks.getOrPut(key) { Mutex() }
        lock.withLock {
            // Returning inside withLock still releases the lock, even when joinRoomLocked throws.
            return handler.joinRoomLocked(key, nickname, password, ownerProtectedConfirmed)
        }
    }
}
