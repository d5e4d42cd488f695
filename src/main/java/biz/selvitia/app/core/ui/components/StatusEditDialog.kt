/*
 * Shows a dialog for picking an XMPP presence mode and an optional status text, and hands both to
 * onSave. The choice and the text live in local state seeded from the current values. ModeItem
 * draws one clickable row per mode and writes the row's mode into that state. The dialog never
 * closes itself: saving only calls onSave, so the caller must hide it, while Cancel and outside
 * dismissal call onDismiss.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import org.jivesoftware.smack.packet.Presence

/**
 * Dialog to edit presence status
 */
@Composable
fun StatusEditDialog(
    currentMode: Presence.Mode?,
    currentStatus: String?,
    onDismiss: () -> Unit,
    onSave: (Presence.Mode?, String?) -> Unit
) {
    // The state is remembered without a key, so later changes to currentMode while the dialog is
    // shown are ignored. A null mode leaves no row selected, and saving before a pick passes null.
    val selectedMode = remember { mutableStateOf(currentMode) }
    // A null status becomes an empty string because the text field needs a non-null value.
    val statusText = remember { mutableStateOf(currentStatus ?: "") }
    
    // The list order is the display order. It is rebuilt on each recomposition because
    // stringResource must be called from composable code.
    val modes = listOf(
        Presence.Mode.available to stringResource(R.string.mode_available),
        Presence.Mode.chat to stringResource(R.string.mode_chat),
        Presence.Mode.away to stringResource(R.string.mode_away),
        Presence.Mode.xa to stringResource(R.string.mode_xa),
        Presence.Mode.dnd to stringResource(R.string.mode_dnd)
    )
    
    // On confirm, blank text such as "   " is sent as null, while " hi " is sent unchanged, spaces
    // included.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.edit_status)) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Mode selection
                Text(
                    text = stringResource(R.string.select_presence_mode),
                    style = MaterialTheme.typography.labelMedium
                )
                
                // At most one row is highlighted, since the five modes are distinct and selection
                // compares by equality.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each pair is destructured into the mode and its localized label.
                    modes.forEach { (mode, label) ->
                        ModeItem(
                            mode = mode,
                            label = label,
                            isSelected = selectedMode.value == mode,
                            onClick = { selectedMode.value = mode }
                        )
                    }
                }
                
                // The divider separates the mode choice from the free-text status.
                HorizontalDivider()
                
                // Status text input
                OutlinedTextField(
                    value = statusText.value,
                    onValueChange = { statusText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(text = "نص الحالة (اختياري)") },
                    placeholder = { Text(text = "نص الحالة") }
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val status = statusText.value.ifBlank { null }
                    onSave(selectedMode.value, status)
                },
            ) {
                Text(text = stringResource(id = R.string.ok))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(text = stringResource(id = R.string.cancel))
            }
        }
    )
}

/**
 * Renders one selectable row with a colored indicator, the label and a checkmark when selected.
 */
@Composable
private fun ModeItem(
    mode: Presence.Mode,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The dot's color comes from presencePresentation with the type fixed to available and this
    // row's mode.
    val presenceColor = presencePresentation(Presence.Type.available, mode).color
    
    // Surface's onClick makes the whole row the tap target. It gets the primaryContainer
    // background when selected and a transparent one otherwise.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = if (isSelected) MaterialTheme.colorScheme.primaryContainer 
                else Color.Transparent
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Status indicator dot
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(presenceColor)
            )
            
            // The 12dp gap keeps the dot apart from the label, whose weight of 1 fills the
            // remaining width and pushes the checkmark to the row's end.
            Spacer(modifier = Modifier.width(12.dp))
            
            // Mode label
            Text(
                text = label,
                modifier = Modifier.weight(1f)
            )
            
            // Checkmark for selected
            if (isSelected) {
                // With contentDescription set to null, screen readers get no description of the
                // selection from this icon.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
