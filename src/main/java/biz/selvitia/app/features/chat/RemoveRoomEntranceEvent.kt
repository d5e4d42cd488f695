/*
 * Dismiss action for one entrance event in the snapshot list.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.snapshots.SnapshotStateList

import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent

private class RemoveRoomEntranceEvent(
    private val roomEntranceEvents: SnapshotStateList<DistinctionEntranceEvent>,
    private val event: DistinctionEntranceEvent
) : () -> Unit {
    override fun invoke() {
        // Removes only the first equal entry; an absent event changes nothing.
        roomEntranceEvents.remove(event)
    }
}
