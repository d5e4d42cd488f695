/*
 * Renders a fixed-height inline card-game match panel from a room service reply. It finds the
 * viewer's seat, sizes itself from the screen, and stacks the turn status, the table and an accept
 * button, with an error banner laid over the top. A leave dialog, driven by local state, calls
 * onConfirm only after the user confirms.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

/** Inline card-game table with turn status, invitation accept, error banner and a leave confirmation dialog. */
@Composable
fun CardGameMatchScreen(
    game: CardGame,
    reply: RoomServiceReply,
    playerId: String,
    busy: Boolean,
    showError: Boolean,
    onOpen: () -> Unit,
    onConfirm: () -> Unit,
    onAccept: () -> Unit,
    onRetry: () -> Unit,
    onMove: (String, String) -> Unit,
) {
    val mySeat = participantSeat(reply, playerId)
    // The viewer's own "seat" record, or null if none matches playerId. With null, the accept
    // check below sees null rather than "false", so the accept button stays hidden.
    val seat = reply.records.firstOrNull { it.kind == "seat" && it["player"] == playerId }
    val match = reply.match
    // The dialog flag is keyed on the match id, so switching to another match (or the id becoming
    // null) starts with the dialog closed.
    val confirm = remember(match?.get("id")) { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    // A square screen counts as portrait, since width must strictly exceed height.
    val landscape = configuration.screenWidthDp > configuration.screenHeightDp
    // Portrait at 800dp tall gives 368, clamped to 340. Portrait at 300dp gives 138, raised to
    // 150. Landscape at 400dp gives 240, which is kept as is.
    val cardHeight = if (landscape) {
        (configuration.screenHeightDp * 0.6f).coerceIn(180f, 340f)
    } else {
        (configuration.screenHeightDp * 0.46f).coerceIn(150f, 340f)
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight.dp)
            .testTag("card-inline-match"),
    ) {
        Box {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 8.dp,
                        vertical = 4.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The status row is hidden in landscape to leave room for the table.
                if (!landscape) Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(modifier = Modifier.weight(1f)) {
                        CardGameTurnStatus(reply)
                    }
                    // Only seated players get the leave button. It opens the confirmation dialog
                    // instead of calling onConfirm directly, and is disabled while busy.
                    if (mySeat != null) IconButton(
                        onClick = { confirm.value = true },
                        modifier = Modifier.size(36.dp),
                        enabled = !busy,
                    ) { Icon(Icons.Filled.ExitToApp, stringResource(R.string.card_game_abandon)) }
                }
                // Input on the table is disabled while busy or while the error banner shows, so no
                // move can be sent before a retry. The weight gives the table all remaining
                // height.
                CardGameTable(reply, playerId, busy || showError, Modifier.weight(1f), onMove)
                // Shown only for an invited match where the viewer is seated and the seat's
                // accepted field is exactly the string "false". A missing field hides it.
                if (match?.get("status") == "invited" && mySeat != null && seat?.get("accepted") == "false") {
                    Button(onClick = onAccept, modifier = Modifier.fillMaxWidth(), enabled = !busy) { Text(stringResource(R.string.card_game_accept)) }
                }
            }
            // Placed after the Column inside the Box, so the banner overlays the top of the table
            // rather than pushing it down.
            if (showError) Surface(
                modifier = Modifier.align(Alignment.TopCenter),
                color = MaterialTheme.colorScheme.errorContainer,
            ) {
                Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.card_game_request_failed), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                    TextButton(onClick = onRetry, enabled = !busy) { Text(stringResource(R.string.card_game_retry)) }
                }
            }
        }
    }
    // Confirming calls onConfirm and then closes the dialog. Dismissing or cancelling only closes
    // it.
    if (confirm.value) AlertDialog(
        onDismissRequest = { confirm.value = false },
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirm()
                    confirm.value = false
                },
            ) { Text(stringResource(R.string.card_game_abandon_confirm)) }
        },
        dismissButton = { TextButton(onClick = { confirm.value = false }) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(R.string.card_game_abandon)) },
        text = { Text(stringResource(R.string.card_game_active_title)) },
    )
}
