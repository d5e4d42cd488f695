/*
 * Collects incoming entrance events and feeds three pieces of Compose state: one full-screen scene
 * slot, a capped snapshot history, and a short-lived list of visible entrances. The scene slot is
 * filled only when scenes are allowed, the slot is empty, at least 20 seconds have passed since
 * the last scene, and the event is fresh.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.features.scenes.SceneManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class EntranceEventCollector(
    private val roomEntranceSnapshots: SnapshotStateList<DistinctionEntranceEvent>,
    private val roomEntranceEvents: SnapshotStateList<DistinctionEntranceEvent>,
    private val scope: CoroutineScope,
    private val sceneAllowed: State<Boolean>,
    private val fullSceneEntrance: MutableState<DistinctionEntranceEvent?>,
    private val lastFullSceneAt: MutableState<Long>
) : FlowCollector<DistinctionEntranceEvent> {
    override suspend fun emit(entrance: DistinctionEntranceEvent) {
        if (
            sceneAllowed.value &&
            SceneManifest.isScene(entrance.style) &&
            fullSceneEntrance.value == null &&
            (System.currentTimeMillis() - lastFullSceneAt.value >= 20_000)
        ) {
            val lag = System.currentTimeMillis() - entrance.receivedAtMillis
            // Only events received within the last two seconds play as a scene; a negative lag
            // also skips it.
            if (lag in 0..2_000) {
                lastFullSceneAt.value = System.currentTimeMillis()
                fullSceneEntrance.value = entrance
            }
        }
        if (roomEntranceSnapshots.none { it.id == entrance.id }) {
            // Keeps at most 64 snapshots, dropping the oldest; an id already present is not added
            // again.
            if (roomEntranceSnapshots.size >= 64) {
                roomEntranceSnapshots.removeAt(0)
            }
            roomEntranceSnapshots.add(entrance)
        }
        if (entrance.phrase.isNotBlank() || entrance.style.isNotBlank()) {
            if (roomEntranceEvents.any { it.id == entrance.id }) return
            if (roomEntranceEvents.size >= 16) {
                roomEntranceEvents.removeAt(0)
            }
            roomEntranceEvents.add(entrance)
            // Each added entrance removes itself after its display time, clamped so 1,000 ms
            // becomes 4,000 and 60,000 becomes 30,000.
            scope.launch {
                delay(entrance.displayMillis.coerceIn(4_000L, 30_000L))
                roomEntranceEvents.removeAll { it.id == entrance.id }
            }
        }
    }
}
