/*
 * Removes the bound entrance event from the observable list when invoked; only the first equal
 * element goes, and an absent event changes nothing.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.snapshots.SnapshotStateList
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent

internal class RemoveEntranceEventAction(
    private val roomEntranceEvents: SnapshotStateList<DistinctionEntranceEvent>,
    private val event: DistinctionEntranceEvent,
) : () -> Unit {
    override fun invoke() {
        roomEntranceEvents.remove(event)
    }
}
