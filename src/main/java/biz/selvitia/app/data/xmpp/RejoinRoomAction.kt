package biz.selvitia.app.data.xmpp

import java.util.concurrent.CancellationException

import org.jivesoftware.smack.AbstractXMPPConnection

/** Rejoins a room while the given transport is still the current, authenticated one of its owner. */
internal class RejoinRoomAction(
    private val manager: XmppManager,
    private val transport: AbstractXMPPConnection,
    private val owner: String,
    private val room: String,
) {
    suspend operator fun invoke() {
        val current = manager.connection
        // A superseded or reauthenticated connection, or a room the user left, makes this a no-op.
        if (
            current === transport &&
            transport.isAuthenticated &&
            manager._authenticatedUserJid.value == owner &&
            !manager.departedRooms.contains(manager.roomIntentKey(room))
        ) {
            try {
                manager.joinRoomWithPreference(room, null, null)
            } catch (e: CancellationException) {
                // Cancellation still propagates, and other failures are dropped.
                throw e
            } catch (e: Exception) {
                // A failed rejoin is ignored.
            }
        }
    }
}
