/*
 * Renders the edit controls for one room restriction record, plus a confirmation dialog for the
 * chosen action. A button press sets pendingBlocked, which opens the dialog for either restricting
 * or restoring. The admin types a reason and retypes the target account, and the confirm button
 * hands the action, the reason and the typed text to onSubmit. Local state is keyed on the
 * record's jid and revision, so a different record or a new revision clears the fields and closes
 * the dialog. Every button is disabled while state.busy is true.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord
import biz.selvitia.app.core.util.xmpp.RoomRestrictionsAdminIq
import unnamed.AlertDialog
import unnamed.PrimaryButton
import unnamed.SecondaryButton
import unnamed.TertiaryButton
import androidx.compose.material3.Text

@Composable
fun RestrictionEditActions(
    record: RoomRestrictionRecord,
    state: RoomRestrictionsState,
    onSubmit: (Boolean, String, String) -> Unit,
) {
    // Null means no dialog, true means restrict or update the reason, and false means restore.
    var pendingBlocked by remember(record.jid, record.revision) { mutableStateOf<Boolean?>(null) }
    var reason by remember(record.jid, record.revision) { mutableStateOf("") }
    // Holds the text the admin retypes to confirm the target account, checked against record.jid
    // before submitting.
    var confirmedJid by remember(record.jid, record.revision) { mutableStateOf("") }
    // Edits are disabled while the last result is unknown or the revision is stale.
    val stale = state.error in setOf("unknown_result", "stale_revision")
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Opens the dialog in restrict mode. For an already blocked record it pre-fills the
        // current reason, so it acts as "update reason". It stays disabled for protected accounts.
        PrimaryButton(
            onClick = {
                reason = if (record.blocked) record.reason else ""
                confirmedJid = ""
                pendingBlocked = true
            },
            enabled = !state.busy && !stale && !record.protectedAccount,
        ) {
            Text(
                stringResource(
                    if (record.blocked) R.string.rr_update_reason else R.string.rr_restrict_action
                )
            )
        }

        // Restore is offered only for blocked records and, unlike the restrict button, does not
        // check protectedAccount.
        if (record.blocked) {
            SecondaryButton(
                onClick = {
                    reason = ""
                    confirmedJid = ""
                    pendingBlocked = false
                },
                enabled = !state.busy && !stale,
            ) {
                Text(stringResource(R.string.rr_restore_action))
            }
        }
    }

    // Dismissing by tapping outside is ignored while busy, so the dialog stays open while a
    // request is in flight.
    pendingBlocked?.let { blocked ->
        AlertDialog(
            onDismissRequest = {
                if (!state.busy) pendingBlocked = null
            },
            title = {
                Text(
                    stringResource(
                        if (blocked) R.string.rr_restrict_action else R.string.rr_restore_action
                    )
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // An empty reason is not marked as an error, but confirming still requires
                    // validReason to accept it.
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { reason = it },
                        singleLine = false,
                        label = { Text(stringResource(R.string.rr_reason_label)) },
                        isError = reason.isNotEmpty() && !RoomRestrictionsAdminIq.validReason(
                            reason
                        ),
                    )
                    // Marked as an error whenever confirmedAccount returns null for the typed text
                    // against record.jid.
                    OutlinedTextField(
                        value = confirmedJid,
                        onValueChange = { confirmedJid = it },
                        singleLine = true,
                        label = { Text(stringResource(R.string.rr_confirm_target_label)) },
                        isError = RoomRestrictionsAdminIq.confirmedAccount(
                            confirmedJid,
                            record.jid,
                        ) == null,
                    )
                    // The same message is shown for both stale error codes.
                    if (stale) {
                        Text(stringResource(R.string.rr_error_unknown_result))
                    }
                }
            },
            confirmButton = {
                TertiaryButton(
                    onClick = { onSubmit(blocked, reason, confirmedJid) },
                    enabled = !state.busy && !stale &&
                            RoomRestrictionsAdminIq.confirmedAccount(
                                confirmedJid,
                                record.jid,
                            ) != null &&
                            RoomRestrictionsAdminIq.validReason(reason),
                ) {
                    Text(stringResource(R.string.rr_confirm_action))
                }
            },
            dismissButton = {
                TertiaryButton(
                    onClick = {
                        pendingBlocked = null
                        reason = ""
                        confirmedJid = ""
                    },
                    enabled = !state.busy,
                ) {
                    Text(stringResource(R.string.rr_cancel_action))
                }
            },
        )
    }
}
