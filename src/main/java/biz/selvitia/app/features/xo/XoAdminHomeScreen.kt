/*
 * Renders the admin home for the current room game as a list of buttons, each passing its page key
 * to onOpen. The view model is bound to the LocalRoomGame id and loads once. Busy, failure and
 * error state go to XoPage, while flags in the reply decide which cards and buttons appear.
 */
package biz.selvitia.app.features.xo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.features.roomgames.LocalRoomGame
import biz.selvitia.app.features.roomgames.roomGameStringResource
import androidx.compose.material3.Button

@Composable
internal fun XoAdminHomeScreen(onBack: () -> Unit, onOpen: (String) -> Unit, model: XoPageViewModel = hiltViewModel()) {
    // Runs on every recomposition, and before the LaunchedEffect below, which only runs after
    // composition.
    model.useGame(LocalRoomGame.current.id)
    val state by model.state.collectAsState()
    // The Unit key makes load run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { model.load() }
    XoPage(R.string.xo_admin, onBack, state.busy, state.failed, state.errorMessage) { padding ->
        LazyColumn(contentPadding = padding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Only the exact string "true" counts; a missing key or any other value means not
            // owner.
            val owner = state.reply["platform-owner"] == "true"
            // Availability help note; the rules link is offered only to
            // the platform owner.
            if (state.reply.attributes.containsKey("rooms-only")) {
                item {
                    RoomGameAvailabilityHelp(
                        listed = state.reply["rooms-only"] == "true",
                        onManageRules = if (owner) { { onOpen("rules") } } else null,
                        onOpenAvailability = { onOpen("availability") },
                    )
                }
            }
            // Page key paired with its title.
            val all = listOf(
                "availability" to R.string.room_game_availability_title,
                "policy" to R.string.xo_pricing,
                "rules" to R.string.xo_availability,
                "grant" to R.string.xo_grants,
                "purchases" to R.string.xo_purchases,
                "rounds" to R.string.xo_history,
                "stats" to R.string.xo_statistics,
                "audit" to R.string.xo_audit,
            )
            val can = state.reply["can-admin"] == "true"
            // Pages shown only to the platform owner.
            val platformOnly = setOf("rules", "edit-rules", "audit", "policy")
            // If can-admin is not "true", the list is empty. If it is "true" but the user is not
            // the owner, policy, rules and audit are dropped, leaving five buttons: availability,
            // grant, purchases, rounds and stats.
            val entries = all.filter { (page, _) ->
                can && (owner || page !in platformOnly)
            }
            items(entries) { (page, title) ->
                Button(onClick = { onOpen(page) }, modifier = Modifier.fillMaxWidth()) {
                    Text(roomGameStringResource(title), modifier = Modifier.padding(20.dp))
                }
            }
        }
    }
}
