/*
 * Shows a paged list of bundle room targets as selectable chips, with refresh, previous and next
 * buttons. rememberBundleRoomPicker holds a BundleRoomPickerState keyed to the session and the
 * offer's code, revision and epoch, and runs a LaunchedEffect that loads one page whenever the
 * state, its cursor or its generation changes. BundleRoomPicker reads busy, failed, page and
 * selected from that state. It writes selected, cursor, previous and generation back, and changing
 * cursor or generation restarts the loader. Pages load only when the offer has a component whose
 * kind is in BUNDLE_ROOM_KINDS.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import biz.selvitia.app.R

@Composable
internal fun BundleRoomPicker(
    state: BundleRoomPickerState,
    enabled: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(id = R.string.bundle_service_choose_room),
            style = MaterialTheme.typography.titleMedium,
        )
        Text(text = stringResource(id = R.string.bundle_service_room_notice))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            if (state.busy) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }

        if (state.failed) {
            Text(
                text = stringResource(id = R.string.bundle_load_failed),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // The empty notice needs a loaded page with zero items; while page is still null nothing
        // is shown here.
        if (!state.busy && state.page?.items?.isEmpty() == true) {
            Text(
                text = stringResource(id = R.string.bundle_service_no_rooms),
            )
        }

        state.page?.items?.forEach { room ->
            val selected = state.selected == room
            // Chips are disabled while loading or after a failure, so a room cannot be picked from
            // a page that is being replaced or failed to load.
            FilterChip(
                selected = selected,
                onClick = { state.selected = room },
                label = { Text(text = room.jid.substringBefore('@')) },
                enabled = enabled && !state.busy && !state.failed,
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Reloads the current page.
            Button(
                onClick = { state.generation += 1 },
                enabled = enabled && !state.busy,
            ) {
                Text(stringResource(id = R.string.bundle_page_refresh))
            }
            // Pops the last saved cursor: with previous [a, b] and cursor c, the cursor becomes b
            // and previous becomes [a]. The button is enabled only for a non-empty stack, so
            // last() has an element.
            Button(
                onClick = {
                    state.cursor = state.previous.last()
                    state.previous = state.previous.dropLast(1)
                },
                enabled = enabled && !state.busy && state.previous.isNotEmpty(),
            ) {
                Text(stringResource(id = R.string.bundle_page_previous))
            }
            val nextCursor = state.page?.next
            // Pushes the current cursor before moving to page.next, which lets Previous return
            // here. The button is disabled when next is null or empty.
            Button(
                onClick = {
                    state.previous = state.previous + state.cursor
                    state.cursor = state.page?.next.orEmpty()
                },
                enabled = enabled && !state.busy && !nextCursor.isNullOrEmpty(),
            ) {
                Text(stringResource(id = R.string.bundle_page_next))
            }
        }
    }
}

@Composable
internal fun rememberBundleRoomPicker(
    session: BundleCheckoutSession?,
    offer: BundleOffer?,
): BundleRoomPickerState {
    // A fresh picker for each checkout session and offer revision.
    val state = remember(session, offer?.code, offer?.revision, offer?.epoch) {
        BundleRoomPickerState()
    }
    // Bumping generation reruns this effect with the same cursor, which is how Refresh reloads. A
    // restart cancels the load still in flight.
    LaunchedEffect(state, state.cursor, state.generation) {
        val currentOffer = offer ?: return@LaunchedEffect
        val components = currentOffer.definition.components
        if (components.none { it.kind in BUNDLE_ROOM_KINDS }) {
            return@LaunchedEffect
        }
        // Clearing selected before each load keeps it from pointing at a room on an earlier page.
        state.busy = true
        state.failed = false
        state.selected = null
        try {
            // A null session or one whose isCurrent() is false throws, and the catch below turns
            // that into failed = true.
            val currentSession = session?.takeIf { it.isCurrent() }
            if (currentSession == null) {
                throw IllegalStateException("Check failed.")
            }
            state.page = currentSession.roomTargets(currentOffer.code, state.cursor)
        } catch (cancellation: CancellationException) {
            // Rethrow to honor structured cancellation.
            throw cancellation
        } catch (failure: Exception) {
            state.failed = true
        } finally {
            // Runs after success, failure or cancellation, so the buttons never stay disabled
            // after a load ends.
            state.busy = false
        }
    }
    return state
}
