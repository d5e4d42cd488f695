package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.AdminUserDetails

@Composable
internal fun AccountActionDialog(
    action: NativeAccountAction,
    state: NativeAdminState,
    reason: MutableState<String>,
    onConfirm: (NativeAccountAction, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Any action string other than "ban" or "unban" gets the kick-session title.
    val title = when (action.action) {
        "ban" -> stringResource(R.string.native_admin_ban_account)
        "unban" -> stringResource(R.string.native_admin_unban_account)
        else -> stringResource(R.string.native_admin_kick_session)
    }
    // Confirm stays disabled while busy, after an "unknown_result" error, or while the reason or
    // jid is blank. Confirming also dismisses the dialog, so callers need not close it. The reason
    // state belongs to the caller and is not cleared here.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                Text(stringResource(R.string.native_admin_action_confirm))
                // Shows only the part before '@'; a jid without '@' is shown whole.
                Text(action.jid.substringBefore('@'))
                // The resource line appears only when the action targets a single session.
                action.session?.let { Text(it.resource, style = MaterialTheme.typography.bodyMedium) }
                // Input is cut to 256 characters, so longer pasted text is truncated.
                OutlinedTextField(
                    value = reason.value,
                    onValueChange = { reason.value = it.take(256) },
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.native_admin_reason)) },
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirm(action, reason.value)
                    onDismiss()
                },
                enabled = !state.busy && state.error != "unknown_result" && reason.value.isNotBlank() &&
                    action.jid.isNotBlank(),
            ) {
                Text(stringResource(R.string.native_admin_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.native_admin_cancel))
            }
        },
    )
}

@Composable
private fun NativeAdminTitle(tool: NativeAdminTool) {
    Text(text = stringResource(tool.title))
}

@Composable
internal fun NativeAdminIconBody(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun NativeAdminToolPanel(
    tool: NativeAdminTool,
    onOpen: () -> Unit,
) {
    TopAppBar(
        title = { NativeAdminTitle(tool = tool) },
        navigationIcon = { NativeAdminIconBody(onClick = onOpen) },
    )
}

@Composable
internal fun NativeAdminCardContent(details: AdminUserDetails) {
    // The label names the opposite action: a banned user shows the unban text.
    Text(
        stringResource(
            if (details.banned) R.string.native_admin_unban_account else R.string.native_admin_ban_account
        )
    )
}
