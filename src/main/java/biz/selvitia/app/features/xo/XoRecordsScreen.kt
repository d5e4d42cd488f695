package biz.selvitia.app.features.xo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.features.roomgames.LocalRoomGame
import biz.selvitia.app.features.roomgames.roomGameStringResource

/**
 * Read-only record lists of the current room game: "leaders" and "history" for a room (an empty
 * room is the all-rooms board), and the admin pages ("rules", "purchases", "rounds", "stats",
 * "audit"), which are read through the "admin" action with the page as its view.
 */
@Composable
fun XoRecordsScreen(
    view: String,
    roomJid: String = "",
    onBack: () -> Unit,
    onOpenGlobalLeaders: (() -> Unit)? = null,
    onOpenHistory: (() -> Unit)? = null,
    model: XoPageViewModel = hiltViewModel(),
    onEditRules: (() -> Unit)? = null,
    onOpenRoomAvailability: (() -> Unit)? = null,
) {
    // Runs on every recomposition, so the model is on the current game before load is launched.
    model.useGame(LocalRoomGame.current.id)
    val state by model.state.collectAsState()
    val public = view == "leaders" || view == "history"
    LaunchedEffect(view, roomJid) {
        if (public) {
            model.load(view, if (roomJid.isEmpty()) emptyMap() else mapOf("room" to roomJid))
        } else {
            model.load("admin", mapOf("view" to view))
        }
    }
    XoPage(xoRecordsTitle(view), onBack, state.busy, state.failed, state.errorMessage) { padding ->
        LazyColumn(contentPadding = padding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (roomJid.isNotEmpty()) {
                item { Text(roomJid.substringBefore('@')) }
            }
            item {
                TextButton(onClick = { model.load() }, enabled = !state.busy) {
                    Text(roomGameStringResource(R.string.retry_button))
                }
            }
            onOpenGlobalLeaders?.let { open ->
                item { TextButton(onClick = open) { Text(roomGameStringResource(R.string.xo_leaders_all)) } }
            }
            onOpenHistory?.let { open ->
                item { TextButton(onClick = open) { Text(roomGameStringResource(R.string.xo_history)) } }
            }
            // The rules page links to its editor and to the room availability page.
            if (view == "rules") {
                onEditRules?.let { open ->
                    item { TextButton(onClick = open) { Text(roomGameStringResource(R.string.room_game_manage_rules)) } }
                }
                onOpenRoomAvailability?.let { open ->
                    item { TextButton(onClick = open) { Text(roomGameStringResource(R.string.room_game_availability_title)) } }
                }
            }
            val records = state.reply.records
            val content = XoItemContent(records)
            items(records.size, contentType = XoItemsContentTypeLambda({ it.kind }, records)) { index ->
                content(this, index)
            }
        }
    }
}

/**
 * Titles match the admin home list; an unknown page gets the admin title.
 */
internal fun xoRecordsTitle(view: String): Int = when (view) {
    "leaders" -> R.string.xo_leaders
    "history", "rounds" -> R.string.xo_history
    "rules" -> R.string.xo_availability
    "purchases" -> R.string.xo_purchases
    "stats" -> R.string.xo_statistics
    "audit" -> R.string.xo_audit
    else -> R.string.xo_admin
}
