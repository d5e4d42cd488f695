/*
 * Rejoins each wanted room in its own coroutine in the receiver scope, and an empty set launches
 * nothing.
 */
package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.jivesoftware.smack.AbstractXMPPConnection

internal fun CoroutineScope.rejoinWanted(wanted: Set<String>,slots: Semaphore,
    manager: XmppManager,transport: AbstractXMPPConnection,
    owner: String
){
    wanted.forEach { room ->
        launch {
            // The semaphore caps how many rejoins run at once, and the room preference lock keeps
            // each rejoin from overlapping other work on that room.
            slots.withPermit {
                manager.withRoomPreferenceLock(room) {
                    RejoinRoomAction(manager, transport, owner, room)()
                }
            }
        }
    }
}
