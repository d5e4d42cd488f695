/*
 * Shows and edits a room's permission rules, each of which allows or blocks either one username or
 * one role. The screen points the view model at the current room game and loads the room's rules
 * whenever the room changes. It lists only the reply records whose kind is "rule". Saving or
 * deleting sends a "room-rule" request and passes a reload of the rule list as its callback, so
 * the list is fetched again after each change.
 */
package biz.selvitia.app.features.xo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.XoRecord
import biz.selvitia.app.features.roomgames.LocalRoomGame
import biz.selvitia.app.features.roomgames.roomGameStringResource

@Composable
fun XoRoomManagementScreen(
    room: String,
    onBack: () -> Unit,
    vm: XoPageViewModel = hiltViewModel(),
) {
    // This runs on every recomposition, not just once, so the view model keeps following whatever
    // LocalRoomGame currently provides.
    vm.useGame(LocalRoomGame.current.id)
    val uiState by vm.state.collectAsState()
    // The form state is saveable so it survives configuration changes. An empty target keeps Save
    // disabled until a name or role is set.
    var isRole by rememberSaveable { mutableStateOf(false) }
    var target by rememberSaveable { mutableStateOf("") }
    var allowed by rememberSaveable { mutableStateOf(true) }
    // Deleting uses the same request with remove set to "true". Both booleans are sent as the
    // strings "true" or "false".
    fun save(remove: Boolean, ruleScope: String, ruleTarget: String, ruleAllowed: Boolean) {
        vm.save("room-rule", mapOf("room" to room, "scope" to ruleScope, "target" to ruleTarget, "allowed" to ruleAllowed.toString(), "remove" to remove.toString())) { vm.load("room-rules", mapOf("room" to room)) }
    }
    // Keyed on room, so moving to another room reloads its rules.
    LaunchedEffect(room) { vm.load("room-rules", mapOf("room" to room)) }
    XoPage(
        titleRes = R.string.xo_permissions,
        onBack = onBack,
        busy = uiState.busy,
        showError = uiState.failed,
        errorRes = uiState.errorMessage,
    ) { padding ->
        LazyColumn(contentPadding = padding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { Text(roomGameStringResource(R.string.xo_permissions)) }
            item {
                Row(verticalAlignment = Alignment.Top) {
                    // Choosing username clears the target, so Save stays disabled until a name is
                    // typed. Choosing role presets "member", which enables Save at once.
                    FilterChip(selected = !isRole, onClick = {
                        isRole = false
                        target = ""
                    }, label = { Text(roomGameStringResource(R.string.xo_username)) })
                    Spacer(Modifier.width(8.dp))
                    FilterChip(selected = isRole, onClick = {
                        isRole = true
                        target = "member"
                    }, label = { Text(roomGameStringResource(R.string.xo_role)) })
                }
            }
            if (isRole) {
                item {
                    XoChoice(
                        value = target,
                        onSelect = { target = it },
                        choices = listOf("all", "owner", "admin", "member", "visitor", "participant", "moderator", "none"),
                    )
                }
            } else {
                item { XoInput(value = target, onValueChange = { target = it }, hintRes = R.string.xo_username) }
            }
            // The allowed flag is shared by both modes and is not reset when the mode changes.
            item { XoSwitch(R.string.xo_allow, allowed, { allowed = it }) }
            item {
                Button(
                    onClick = { save(false, if (isRole) "role" else "user", target, allowed) },
                    enabled = !uiState.busy && target.isNotBlank(),
                ) {
                    Text(roomGameStringResource(R.string.xo_save))
                }
            }
            items(
                items = uiState.reply.records.filter { it.kind == "rule" },
                key = { rule: XoRecord -> "${rule["scope"]}-${rule["target"]}" },
            ) { rule ->
                ListItem(
                    headlineContent = { Text(if (rule["scope"] == "role") roomGameStringResource(xoChoiceLabel(rule["target"])) else rule["target"].substringBefore('@')) },
                    supportingContent = { Text(roomGameStringResource(if (rule["allowed"] == "true") R.string.xo_allowed else R.string.xo_blocked)) },
                    trailingContent = {
                        IconButton(
                            onClick = { save(remove = true, ruleScope = rule["scope"], ruleTarget = rule["target"], ruleAllowed = rule["allowed"] == "true") },
                            enabled = !uiState.busy,
                        ) {
                            // The icon has no content description, so the button's meaning is
                            // given only by the icon.
                            Icon(Icons.Default.Delete, contentDescription = null)
                        }
                    },
                )
            }
        }
    }
}
