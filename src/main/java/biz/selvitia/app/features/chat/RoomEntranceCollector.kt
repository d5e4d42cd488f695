/*
 * Handles each room entrance event in three ways. It may become the live full-scene entrance, it
 * is recorded once in a capped history, and if it has a phrase or style it shows as a banner that
 * is removed after its display time.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.features.scenes.SceneEntrancePolicy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private class RoomEntranceCollector(
    private val roomEntranceSnapshots: SnapshotStateList<DistinctionEntranceEvent>,
    private val roomEntranceEvents: SnapshotStateList<DistinctionEntranceEvent>,
    private val scope: CoroutineScope,
    private val fullSceneEntrance: MutableState<DistinctionEntranceEvent?>,
    private val sceneAllowed: State<Boolean>,
) : FlowCollector<DistinctionEntranceEvent> {
    override suspend fun emit(value: DistinctionEntranceEvent) {
        val identity = value.id
        // A true policy result replaces the current full-scene entrance with this event.
        if (SceneEntrancePolicy.presentLive(value, fullSceneEntrance.value, sceneAllowed.value, System.currentTimeMillis())) fullSceneEntrance.value = value
        if (roomEntranceSnapshots.none { it.id == identity }) {
            // The history keeps at most 64 unique ids and evicts the oldest first.
            if (roomEntranceSnapshots.size >= 64) roomEntranceSnapshots.removeAt(0)
            roomEntranceSnapshots.add(value)
        }
        if (value.phrase.isBlank() && value.style.isBlank()) return
        if (roomEntranceEvents.any { it.id == identity }) return
        // At most 16 banners are kept, and the oldest is dropped first.
        if (roomEntranceEvents.size >= 16) roomEntranceEvents.removeAt(0)
        roomEntranceEvents.add(value)
        scope.launch {
            // The display time is clamped, so 500 ms shows for 4 s and 60,000 ms shows for 30 s.
            delay(value.displayMillis.coerceIn(4_000L, 30_000L))
            roomEntranceEvents.removeAll { it.id == identity }
        }
    }
}
