/*
 * Renders the account-and-security settings section as a column of cards: password change, an
 * entry into the user's own safety devices, an optional encryption and licenses card, and account
 * deletion. Data comes from the view model's signed-in JID and connection-state flows and from its
 * deletion fields, `isDeletingAccount` and `accountDeletionError`, which are read directly during
 * composition. Local UI flags are keyed on the JID, so switching accounts discards them. Deletion
 * runs in order: the card button resets the error and password and opens a dialog, confirm passes
 * the typed password to `deleteAccount`, and while that runs the dialog cannot be closed.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.safety.MySafetyDevicesScreen
import biz.selvitia.app.features.settings.SettingsViewModel

@Composable
fun AccountSecuritySettingsScreen(
    viewModel: SettingsViewModel,
    onBack: () -> Unit,
    onOpenOpenSourceLicenses: () -> Unit = {}
) {
    val authenticatedUserJid by viewModel.authenticatedUserJid.collectAsState()
    val connectionState by viewModel.encryptionConnectionState.collectAsState()
    // Only the `Authenticated` subtype counts; any other connection state disables the deletion
    // controls even when a JID is still known.
    val isAuthenticated = connectionState is XmppManager.ConnectionState.Authenticated

    // Runs on first composition and again whenever the account or the authenticated flag changes,
    // including when the connection drops out of `Authenticated`.
    LaunchedEffect(authenticatedUserJid, isAuthenticated) {
        viewModel.refreshEncryptionEntry()
    }

    // UI state is reset whenever the signed-in account changes
    var myDevicesVisible by remember(authenticatedUserJid) { mutableStateOf(false) }
    // Opening the devices view replaces the whole section rather than navigating; its back
    // callback just clears the flag so this section composes again.
    if (myDevicesVisible) {
        MySafetyDevicesScreen(
            onBack = { myDevicesVisible = false }
        )
        // Returning early skips everything below, including the scaffold and the deletion dialog,
        // while the devices view is showing.
        return
    }

    // Keying the dialog flag and password on the JID means that if the signed-in account changes,
    // for example to null, both are recreated as `false` and `""`. This closes an open dialog and
    // drops any typed password.
    val deletionAuthScope = authenticatedUserJid
    var showDeletePasswordDialog by remember(deletionAuthScope) { mutableStateOf(false) }
    var deletePassword by remember(deletionAuthScope) { mutableStateOf("") }

    SettingsSectionScaffold(R.string.account_security_title, onBack) {
        ChangePasswordCard(viewModel)

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(R.string.safety_my_devices),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(R.string.safety_privacy_notice),
                    style = MaterialTheme.typography.bodySmall
                )
                // Requires only a known JID, not an authenticated connection, unlike the deletion
                // controls.
                OutlinedButton(
                    onClick = { myDevicesVisible = true },
                    enabled = authenticatedUserJid != null
                ) {
                    Text(text = stringResource(R.string.safety_open_my_devices))
                }
            }
        }

        // Read on each composition, so the card appears or disappears only when this value is
        // observable state that changes.
        if (viewModel.encryptionEntryVisible) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = stringResource(R.string.encryption_security_title),
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(text = stringResource(R.string.encryption_security_entry_hint))
                    OutlinedButton(
                        onClick = onOpenOpenSourceLicenses,
                        enabled = authenticatedUserJid != null
                    ) {
                        Text(text = stringResource(R.string.encryption_open_open_source_licenses))
                    }
                }
            }
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = stringResource(R.string.delete_account_title),
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(R.string.delete_account_description),
                    style = MaterialTheme.typography.bodyMedium
                )
                // The error is a string resource id; the same message also appears under the
                // password field in the dialog.
                viewModel.accountDeletionError?.let { error ->
                    Text(
                        text = stringResource(error),
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // For example, if the user is authenticated and the JID is set but a deletion is
                // in flight, the button stays disabled and shows the spinner.
                val deleteEnabled = isAuthenticated &&
                    authenticatedUserJid != null &&
                    !viewModel.isDeletingAccount
                // Clearing the error and the password before showing the dialog makes each attempt
                // start empty, without the previous failure's message.
                Button(
                    onClick = {
                        viewModel.clearAccountDeletionError()
                        deletePassword = ""
                        showDeletePasswordDialog = true
                    },
                    enabled = deleteEnabled,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) {
                    // The spinner replaces only the icon; the label stays, so the button keeps its
                    // width roughly stable.
                    if (viewModel.isDeletingAccount) {
                        CircularProgressIndicator(
                            modifier = Modifier.padding(end = 8.dp),
                            strokeWidth = 2.dp
                        )
                    } else {
                        Icon(Icons.Filled.Delete, contentDescription = null)
                    }
                    Text(
                        text = stringResource(R.string.delete_account_action),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }
    }

    // Composed after the scaffold, outside its content, so the dialog is not part of the card
    // layout.
    if (showDeletePasswordDialog) {
        AlertDialog(
            onDismissRequest = {
                if (!viewModel.isDeletingAccount) {
                    // Back presses and outside taps are ignored while deletion runs, so the dialog
                    // and its progress state stay visible until the request settles.
                    showDeletePasswordDialog = false
                }
            },
            confirmButton = {
                OutlinedButton(
                    onClick = { viewModel.deleteAccount(deletePassword) },
                    enabled = isAuthenticated &&
                        authenticatedUserJid != null &&
                        deletePassword.isNotBlank() &&
                        !viewModel.isDeletingAccount
                ) {
                    Text(text = stringResource(R.string.delete_account_action))
                }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { showDeletePasswordDialog = false },
                    enabled = !viewModel.isDeletingAccount
                ) {
                    // Uses the platform's built-in cancel label rather than an app resource.
                    Text(text = stringResource(android.R.string.cancel))
                }
            },
            title = {
                Text(text = stringResource(R.string.delete_account_title))
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(text = stringResource(R.string.delete_account_confirm_description))
                    // This gate matches the card button's, so the field locks in the same cases
                    // where a new deletion could not be started.
                    val passwordEnabled = isAuthenticated &&
                        authenticatedUserJid != null &&
                        !viewModel.isDeletingAccount
                    // Captured once per composition so `supportingText` shows the same message id
                    // that `isError` reacts to.
                    val deletionError = viewModel.accountDeletionError
                    // Every keystroke clears the view model's error, so a failure message vanishes
                    // as soon as the user edits the password. `PasswordVisualTransformation` masks
                    // only the display, not the stored value.
                    TextField(
                        value = deletePassword,
                        onValueChange = {
                            deletePassword = it
                            viewModel.clearAccountDeletionError()
                        },
                        enabled = passwordEnabled,
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(text = stringResource(R.string.delete_account_password_label)) },
                        supportingText = deletionError?.let { messageResId ->
                            { Text(text = stringResource(messageResId)) }
                        },
                        isError = viewModel.accountDeletionError != null,
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true
                    )
                }
            }
        )
    }
}
