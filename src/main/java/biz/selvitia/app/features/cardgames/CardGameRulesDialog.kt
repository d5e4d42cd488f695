/*
 * Shows a dialog for viewing and editing access rules of a card game in one room, with all
 * requests going through CardGameViewModel. The user picks a scope: either a role chosen from
 * chips or a typed user id. They then add a reason and an allow or deny switch, and Save sends a
 * "rule" request through model.send. Records of kind "rule" from state.history are listed, each
 * with a Remove button that sends the same kind of request with remove set to "true". While
 * state.busy is set, every request button is disabled.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * [CardGameRulesDialog] uses its own view model, keyed by game, room and current user.
 * It loads the rules list once on open and reloads it whenever a request completes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardGameRulesDialog(game: CardGame, room: String, manager: XmppManager, onDismiss: () -> Unit) {
    // The signed-in user id is part of the view model key and of the first effect's keys, so a
    // change of user gives a separate model and reruns the binding.
    val currentUserId by manager.authenticatedUserJid.collectAsState()
    // For example, game id "g", room "r" and user "u" give "card-rules:g:r:u", and reopening with
    // the same values reuses the same model instance.
    val key = "card-rules:${game.id}:$room:$currentUserId"
    val model: CardGameViewModel = hiltViewModel(key = key)
    val state by model.state.collectAsState()
    // Form fields live in composition, not in the model, so they reset when the dialog leaves
    // composition. They start as user scope, role "all", empty target and deny.
    var reason by remember { mutableStateOf("") }
    var hasRoleScope by remember { mutableStateOf(false) }
    var role by remember { mutableStateOf("all") }
    var target by remember { mutableStateOf("") }
    var allowed by remember { mutableStateOf(false) }

    // bind is called before the first rules() in the same coroutine, so the list is requested only
    // after the model is bound to this game and room.
    LaunchedEffect(model, currentUserId) {
        model.bind(game, room, true)
        model.rules()
    }
    // The effect restarts on every change of completed but only reloads when it becomes true. The
    // reason text is not cleared after a save.
    LaunchedEffect(state.completed) {
        if (state.completed) model.rules()
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.card_game_close))
            }
        },
        title = { Text(stringResource(R.string.card_game_rules)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row {
                    Text(stringResource(R.string.card_game_role_rule), Modifier.weight(1f))
                    Switch(
                        checked = hasRoleScope,
                        onCheckedChange = { hasRoleScope = it },
                    )
                }
                // Only one input is visible at a time, but the hidden one keeps its value. The
                // request reads just the input that matches the current scope.
                if (hasRoleScope) {
                    Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                        // The first string of each pair is sent as the target. The id "none" is
                        // shown with the guest label.
                        listOf(
                            "all" to R.string.card_game_role_all,
                            "owner" to R.string.card_game_role_owner,
                            "admin" to R.string.card_game_role_admin,
                            "member" to R.string.card_game_role_member,
                            "none" to R.string.card_game_role_guest,
                            "moderator" to R.string.card_game_role_moderator,
                            "participant" to R.string.card_game_role_participant,
                            "visitor" to R.string.card_game_role_visitor,
                        ).forEach { (id, label) ->
                            FilterChip(
                                selected = role == id,
                                onClick = { role = id },
                                label = { Text(stringResource(label)) },
                            )
                        }
                    }
                } else {
                    OutlinedTextField(
                        value = target,
                        onValueChange = { target = it },
                        label = { Text(stringResource(R.string.card_game_user_id)) },
                        singleLine = true,
                    )
                }
                OutlinedTextField(
                    value = reason,
                    onValueChange = { reason = it },
                    label = { Text(stringResource(R.string.card_game_reason)) },
                )
                Row {
                    Text(stringResource(R.string.card_game_allow), Modifier.weight(1f))
                    Switch(
                        checked = allowed,
                        onCheckedChange = { allowed = it },
                    )
                }
                // The target is trimmed before sending, and the role id is sent unchanged.
                TextButton(
                    onClick = {
                        model.send(
                            "rule",
                            mapOf(
                                "local" to "true",
                                "scope" to if (hasRoleScope) "role" else "user",
                                "target" to if (hasRoleScope) role else target.trim(),
                                "allowed" to allowed.toString(),
                                "remove" to "false",
                                "reason" to reason.trim(),
                            ),
                        )
                    },
                    enabled = !state.busy &&
                        (hasRoleScope || target.isNotBlank()) &&
                        reason.trim().length >= 3,
                ) {
                    Text(stringResource(R.string.card_game_save_rule))
                }
                // Only an exact "true" in the allowed field shows the allowed label. Any other
                // value, including a missing one, shows denied.
                state.history.records.filter { it.kind == "rule" }.forEach { rule ->
                    Text(rule["target"], style = MaterialTheme.typography.titleSmall)
                    Text(
                        stringResource(
                            if (rule["allowed"] == "true") {
                                R.string.card_game_allowed
                            } else {
                                R.string.card_game_denied
                            },
                        ),
                    )
                    // Removal sends back the record's own scope, target and allowed values, but
                    // uses the reason currently typed in the form. That is why it has the same
                    // 3-character gate.
                    TextButton(
                        onClick = {
                            model.send(
                                "rule",
                                mapOf(
                                    "local" to "true",
                                    "scope" to rule["scope"],
                                    "target" to rule["target"],
                                    "allowed" to rule["allowed"],
                                    "remove" to "true",
                                    "reason" to reason.trim(),
                                ),
                            )
                        },
                        enabled = !state.busy && reason.trim().length >= 3,
                    ) {
                        Text(stringResource(R.string.card_game_remove))
                    }
                }
                // Busy and failed are checked separately, so the progress bar and the failure text
                // can both appear at once.
                if (state.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
                if (state.failed) Text(stringResource(R.string.card_game_request_failed))
            }
        },
    )
}
