/*
 * Shared Compose pieces for the xo screens: input controls, a page frame and two lookups from code
 * strings to string resource ids. Every visible label goes through roomGameStringResource, so
 * callers pass resource ids or codes rather than text. XoChoice shows both the current value and
 * each option through xoChoiceLabel. XoPage applies the Scaffold insets itself and hands its
 * content a fixed inner padding.
 */
package biz.selvitia.app.features.xo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.LocalDateTimeButton
import biz.selvitia.app.features.roomgames.roomGameStringResource

/**
 * The field is fully controlled by the caller, so a rejected edit leaves the shown text unchanged
 * because onValueChange is never called. For example, typing "a/b" is dropped, and a 200-character
 * paste is passed on as its first 128 characters.
 */
@Composable
fun XoInput(value: String, onValueChange: (String) -> Unit, hintRes: Int) {
    OutlinedTextField(
        value = value,
        // Input containing '@' or '/' is ignored; the rest is capped at 128 characters.
        onValueChange = { if ('@' !in it && '/' !in it) onValueChange(it.take(128)) },
        label = { Text(roomGameStringResource(hintRes)) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
    )
}

@Composable
fun XoChoice(value: String, onSelect: (String) -> Unit, choices: List<String>) {
    // Open state lives only in this composable and survives recomposition through remember; it is
    // reset by dismissal or by picking an item.
    var expanded by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { expanded = true }) {
            // The button shows the label of the current value, so "" and "all" both display
            // xo_all.
            Text(roomGameStringResource(xoChoiceLabel(value)))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // onSelect is called before the menu closes, and even when the picked choice equals
            // the current value.
            choices.forEach { choice ->
                DropdownMenuItem(
                    text = { Text(roomGameStringResource(xoChoiceLabel(choice))) },
                    onClick = {
                        onSelect(choice)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Thin wrapper that fixes the clear label to xo_clear and passes everything else through
 * unchanged.
 */
@Composable
fun XoDateButton(
    labelRes: Int,
    value: Long,
    onValueChange: (Long) -> Unit,
) = LocalDateTimeButton(labelRes = labelRes, clearLabelRes = R.string.xo_clear, value = value, onValueChange = onValueChange)

/**
 * The busy parameter is accepted but not read in this body.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun XoPage(
    titleRes: Int,
    onBack: () -> Unit,
    busy: Boolean,
    showError: Boolean,
    errorRes: Int = R.string.xo_error,
    bottomBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) = Scaffold(
    topBar = {
        TopAppBar(
            title = { Text(roomGameStringResource(titleRes)) },
            navigationIcon = { IconButton(onClick = onBack) { Text("") } },
        )
    },
    bottomBar = bottomBar,
) { padding ->
    Column(Modifier.fillMaxSize().padding(padding)) {
        // The error text sits above the content inside the padded Column, so it pushes the content
        // down rather than overlaying it.
        if (showError) {
            Text(
                roomGameStringResource(errorRes),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // The Column already consumes the Scaffold insets, so content receives a constant 16dp
        // padding to apply itself.
        content(PaddingValues(16.dp))
    }
}

@Composable
fun XoSwitch(labelRes: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean = true) = Row(
    modifier = Modifier.fillMaxWidth(),
    verticalAlignment = Alignment.Top,
) {
    // weight(1f) gives the label all remaining width so the switch stays at the end; Alignment.Top
    // keeps it level with the first line when a long label wraps.
    Text(roomGameStringResource(labelRes), modifier = Modifier.weight(1f))
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        enabled = enabled,
    )
}

/**
 * Any action not listed, including unknown strings, falls through to the xo_revoke label.
 */
fun xoActionLabel(action: String): Int = when (action) {
    "grant" -> R.string.xo_grants
    "policy" -> R.string.xo_pricing
    "platform-rule" -> R.string.xo_availability
    "availability" -> R.string.room_game_availability_title
    else -> R.string.xo_revoke
}

/**
 * Codes not matched here are resolved by xoReason, so role, scope and reason codes share one label
 * lookup.
 */
fun xoChoiceLabel(value: String): Int = when (value) {
    "room" -> R.string.xo_room
    "user" -> R.string.xo_account
    "", "all" -> R.string.xo_all
    "owner" -> R.string.xo_role_owner
    "admin" -> R.string.xo_role_admin
    "moderator" -> R.string.xo_role_moderator
    "member" -> R.string.xo_role_member
    "participant" -> R.string.xo_role_participant
    "visitor" -> R.string.xo_role_visitor
    "none" -> R.string.xo_role_none
    else -> xoReason(value)
}
