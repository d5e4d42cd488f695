/*
 * Renders a modal bottom sheet of actions for one room game, driven only by the caller's flags and
 * callbacks. A header row shows the game's artwork, its title and a close button. Below it,
 * GameActionRow draws each action as a full-width list item that ignores clicks while disabled.
 * isBusy disables every action row at once, and isOpen switches the first row between opening and
 * starting. Dismissing the sheet and pressing the close button both go to onCancel.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text

// Cancel icon labelled with the cancel button text.
internal val roomGameActionsCancelIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, stringResource(R.string.cancel_button))
}

/**
 * One action as a list item. enabled gates the click handler on the whole row, and the icon has no
 * content description, so the label text alone names the action.
 */
@Composable
private fun GameActionRow(
    @StringRes labelRes: Int,
    icon: ImageVector,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    ListItem(
        headlineContent = {
            // Label and icon are dimmed while the row is disabled.
            Text(
                stringResource(labelRes),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (enabled) 1f else 0.45f)
            )
        },
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick),
        leadingContent = {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary.copy(alpha = if (enabled) 1f else 0.45f),
            )
        },
    )
}

/** Bottom sheet with the room game's actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomGameActionsSheet(
    game: RoomGame,
    isOpen: Boolean,
    canStart: Boolean,
    isBusy: Boolean,
    showPermissions: Boolean,
    showRequestFailed: Boolean,
    onStartOrOpen: () -> Unit,
    onHistory: () -> Unit,
    onPermissions: () -> Unit,
    onCancel: () -> Unit,
) {
    // Swipe-down and outside taps reach onCancel through onDismissRequest. The sheet stays shown
    // until the caller stops composing it.
    ModalBottomSheet(
        sheetState = rememberModalBottomSheetState(),
        onDismissRequest = onCancel,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                    .navigationBarsPadding().padding(bottom = 12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    RoomGameArtwork(game = game, size = 48.dp)
                    // weight(1f) gives the title the width left after the 48 dp artwork and the
                    // close button, which keeps the button at the row's end.
                    Text(
                        stringResource(game.text(R.string.xo_title)),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f),
                    )
                    // Same callback as dismissing the sheet, and this button stays clickable even
                    // while isBusy is true.
                    IconButton(onClick = onCancel) { Text("✕") }
                }

                // Example: with isOpen false and canStart false, the row reads as start but is
                // disabled. With isOpen true, it is enabled whenever not busy, whatever canStart
                // says.
                GameActionRow(
                    labelRes = if (isOpen) R.string.card_game_open_table else R.string.card_game_start,
                    icon = Icons.Filled.PlayArrow,
                    enabled = !isBusy && (isOpen || canStart),
                    onClick = onStartOrOpen,
                )
                // History is gated by isBusy alone.
                GameActionRow(
                    labelRes = R.string.card_game_history,
                    icon = Icons.Filled.History,
                    enabled = !isBusy,
                    onClick = onHistory,
                )
                // When showPermissions is false, this row is left out entirely rather than shown
                // disabled.
                if (showPermissions) {
                    GameActionRow(
                        labelRes = R.string.card_game_room_permissions,
                        icon = Icons.Filled.AdminPanelSettings,
                        enabled = !isBusy,
                        onClick = onPermissions,
                    )
                }
                // The error line follows the caller's flag only, so it can show alongside enabled
                // or busy rows.
                if (showRequestFailed) {
                    Text(
                        stringResource(R.string.card_game_request_failed),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(12.dp)
                    )
                }
            }
        },
    )
}
