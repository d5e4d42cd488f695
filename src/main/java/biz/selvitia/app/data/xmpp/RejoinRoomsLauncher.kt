package biz.selvitia.app.data.xmpp

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Launch one room-rejoin job per requested room. Each job waits for a
 * permit from [slots], then rejoins under the room's preference lock,
 * but only while [transport] is still the current authenticated
 * connection of [owner] and the room has not been left.
 */
internal suspend fun CoroutineScope.launchRejoinRooms(
    wanted: Set<String>,
    slots: Semaphore,
    manager: XmppManager,
    transport: AbstractXMPPConnection,
    owner: String,
) {
    // Each room gets its own job, and the number of joins running at once is capped by the permits
    // in slots.
    wanted.forEach { room ->
        @Suppress("TooGenericExceptionCaught")
        launch {
            slots.withPermit {
                manager.withRoomPreferenceLock(room) {
                    // These checks run after waiting for the permit and lock, because the
                    // connection, the signed-in user or the room's departed state may have changed
                    // meanwhile.
                    if (
                        manager.connection !== transport ||
                        !transport.isAuthenticated ||
                        manager._authenticatedUserJid.value != owner ||
                        manager.roomIntentKey(room) in manager.departedRooms
                    ) {
                        return@withRoomPreferenceLock
                    }
                    try {
                        manager.joinRoomWithPreference(
                            jidString = room,
                            password = null,
                            encryptedState = null,
                        )
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that cancelling the scope stops pending
                        // rejoins instead of being swallowed below.
                        throw e
                    } catch (_: Exception) {
                        // A room that fails to rejoin is skipped.
                    }
                }
            }
        }
    }
}
