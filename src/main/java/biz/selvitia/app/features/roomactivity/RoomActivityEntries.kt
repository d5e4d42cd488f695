/*
 * Polls a room's activity service to see which actions answer, and turns those actions into
 * launcher entries. A produceState coroutine probes each action in turn while the lifecycle is
 * STARTED and publishes the set of actions that answered. The composable maps that set to entries:
 * drawing first, then activities in enum order. Until the room is joined with a non-null account,
 * nothing is probed and the list stays empty.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.roomgames.RoomGameActivityEntry
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush

// Probes the backend availability of every activity of this room and
//  returns entries for those that are available. Drawing is listed when
//  the "state" action is available.
@Composable
fun rememberRoomActivityEntries(
    manager: XmppManager,
    room: String,
    account: String?,
    joined: Boolean,
    onDrawClick: () -> Unit,
    onActivityClick: (RoomGroupActivity) -> Unit
): List<RoomGameActivityEntry> {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val connection = manager.connection
    val activities = RoomGroupActivity.entries
    // "state" is probed first, followed by one action per activity, so the list is one longer than
    // the activity count.
    val actions = listOf("state") + activities.map { it.availabilityAction }
    // Probing restarts whenever any of these change.
    val state = key(manager, room, account, connection, joined) {
        produceState(initialValue = setOf<String>(), lifecycle) {
            // Returning leaves the value as the empty set, so no entries are shown.
            if (!joined || account == null) return@produceState
            val service = RoomActivityService(manager, room)
            // Polling only runs while the lifecycle is at least STARTED.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    val available = mutableListOf<String>()
                    for (action in actions) {
                        try {
                            // Throws on error; an answer means available.
                            service.request(action)
                            available.add(action)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            /* not available */
                        }
                    }
                    // The set is published only after a full pass, so entries change at most once
                    // per round.
                    value = available.toSet()
                    // Everything available -> slow re-probe, otherwise fast.
                    delay(if (value.size == actions.size) 60_000L else 15_000L)
                }
            }
        }
    }
    // The list is rebuilt on every recomposition from the latest probe result.
    val entries = mutableListOf<RoomGameActivityEntry>()
    if ("state" in state.value) {
        entries.add(
            RoomGameActivityEntry(
                id = "drawing",
                title = R.string.draw_title,
                icon = Icons.Filled.Brush,
                open = onDrawClick
            )
        )
    }
    for (activity in activities) {
        if (activity.availabilityAction in state.value) {
            entries.add(
                RoomGameActivityEntry(
                    id = activity.availabilityAction,
                    title = activity.title,
                    icon = activity.icon,
                    open = { onActivityClick(activity) }
                )
            )
        }
    }
    return entries
}
