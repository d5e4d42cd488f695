/*
 * Renders an admin screen that lists platform managers from a view model's state, filters them by
 * a local search string, and opens dialogs to add, edit or remove one. PlatformManagersScreen
 * collects the state, requests an initial refresh, maps error values to snackbar messages and
 * drives two pieces of dialog state: editor for ManagerEditor and removeTarget for a confirmation
 * dialog. ManagerEditor keeps a working copy and a base snapshot, so a save can hand both to the
 * view model, and on a conflict it rebases the local edits onto the server's latest record. Cards
 * and switches iterate PlatformRole entries, labelled through labelResource.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.PlatformManager
import biz.selvitia.app.core.util.xmpp.PlatformRole
import biz.selvitia.app.core.util.xmpp.rebasePlatformManager
import biz.selvitia.app.util.platformAccountJid
import biz.selvitia.app.util.toUsername

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlatformManagersScreen(
    onBack: () -> Unit,
    viewModel: PlatformManagersViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates are only gathered while the screen is at
    // least started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    var query by remember { mutableStateOf("") }
    // A non-null editor shows ManagerEditor, and PlatformManager("") opens it in create mode
    // because the editor treats a blank jid as a new manager.
    var editor by remember { mutableStateOf<PlatformManager?>(null) }
    var removeTarget by remember { mutableStateOf<PlatformManager?>(null) }

    // Keyed on Unit, so the refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // Open dialogs belong to the previous account.
    LaunchedEffect(state.account) {
        // Also runs at first composition, which does nothing because both start as null.
        editor = null
        removeTarget = null
    }

    // The string is resolved here during composition because stringResource is composable; the
    // when covers every PlatformManagersError value, so a new value needs its own branch.
    val errorText = state.error?.let { error ->
        stringResource(
            when (error) {
                PlatformManagersError.DISCONNECTED -> R.string.platform_managers_error_disconnected
                PlatformManagersError.FORBIDDEN -> R.string.platform_managers_error_forbidden
                PlatformManagersError.CONFLICT -> R.string.platform_managers_conflict
                PlatformManagersError.INVALID_ACCOUNT -> R.string.platform_managers_error_invalid
                PlatformManagersError.SERVER_ERROR -> R.string.platform_managers_error_server
            },
        )
    }

    // Keyed on the resolved text, so the same error reported twice in a row keeps the same key and
    // is not shown again until errorText changes, for example to null and back.
    LaunchedEffect(errorText) {
        errorText?.let { snackbar.showSnackbar(it) }
    }

    // Resolved outside the effect because stringResource cannot be called from the coroutine.
    val savedText = stringResource(R.string.platform_managers_saved)
    // Treats saved as a one-shot signal: closes the editor, then showSnackbar suspends until the
    // message is dismissed or times out, and only after that does consumeSaved reset the flag, so
    // saved stays true while the snackbar is visible.
    LaunchedEffect(state.saved) {
        if (state.saved) {
            editor = null
            snackbar.showSnackbar(savedText)
            viewModel.consumeSaved()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.platform_managers_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = viewModel::refresh, enabled = !state.loading) {
                        Icon(Icons.Default.Refresh, contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    if (!state.loading) {
                        editor = PlatformManager("")
                    }
                },
            ) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(
                    stringResource(R.string.platform_managers_description),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            item {
                Text(
                    stringResource(R.string.platform_managers_full_hint),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            item {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it.take(256) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.search)) },
                    singleLine = true,
                )
            }
            // The progress bar appears only while loading with an empty list; during a reload with
            // existing data the old cards stay visible instead.
            if (state.loading && state.managers.isEmpty()) {
                item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
            }
            // The empty message needs both a finished load and no managers at all; a non-empty
            // list that the search filters down to nothing shows neither this nor the progress
            // bar.
            if (!state.loading && state.managers.isEmpty()) {
                item { Text(stringResource(R.string.platform_managers_empty)) }
            }
            // Matches the trimmed query as a case-sensitive substring of the full jid, domain
            // included; an empty query keeps every manager since contains("") is true.
            val filtered = state.managers.filter { it.jid.contains(query.trim()) }
            // LazyColumn keys must be unique, so the list must not hold two managers with the same
            // jid.
            items(filtered, key = { it.jid }) { manager ->
                ManagerCard(
                    manager = manager,
                    onEdit = { if (!state.loading) editor = manager },
                    onRemove = { if (!state.loading) removeTarget = manager },
                )
            }
        }
    }

    // Saving goes through viewModel.save with both the edited record and the base it was derived
    // from, and the conflict props let the dialog show and resolve a conflicting server version
    // without closing.
    editor?.let { manager ->
        ManagerEditor(
            manager = manager,
            domain = viewModel.getDomain(),
            loading = state.loading,
            onDismiss = { editor = null },
            onSave = {},
            conflictText = errorText,
            conflictVisible = state.error == PlatformManagersError.CONFLICT,
            conflictLatest = state.conflictManager,
            onResolveConflict = viewModel::resolveConflict,
            onSaveConflict = viewModel::save,
        )
    }

    // Confirming calls remove and clears the target at once, so the dialog closes without waiting
    // for the result.
    removeTarget?.let { manager ->
        AlertDialog(
            onDismissRequest = { removeTarget = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.remove(manager)
                        removeTarget = null
                    },
                ) { Text(stringResource(R.string.remove)) }
            },
            dismissButton = {
                TextButton(onClick = { removeTarget = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.platform_manager_remove)) },
            text = {
                Text(stringResource(R.string.platform_manager_remove_message, manager.jid.toUsername()))
            },
        )
    }
}

@Composable
internal fun ManagerCard(
    manager: PlatformManager,
    onEdit: () -> Unit,
    onRemove: () -> Unit,
) {
    // Tapping anywhere on the card edits the manager; the delete icon is a separate target that
    // opens the removal dialog.
    ElevatedCard(onClick = onEdit, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(manager.jid.toUsername(), fontWeight = FontWeight.Bold)
                Text(
                    stringResource(R.string.platform_managers_persistent),
                    style = MaterialTheme.typography.labelSmall,
                )
                // Follows PlatformRole.entries declaration order, so labels appear in a fixed
                // order; a manager with no enabled role yields an empty string.
                val enabledRoles = PlatformRole.entries
                    .filter { it.enabled(manager) }
                    .map { stringResource(it.labelResource()) }
                    .joinToString(" • ")
                Text(enabledRoles, style = MaterialTheme.typography.bodySmall)
            }
            IconButton(onClick = onRemove) { Icon(Icons.Default.Delete, contentDescription = null) }
        }
    }
}

/**
 * Edits a local copy of one manager and reports it through onSaveConflict when supplied, otherwise
 * through onSave.
 */
@Composable
fun ManagerEditor(
    manager: PlatformManager,
    domain: String,
    loading: Boolean,
    onDismiss: () -> Unit,
    onSave: (PlatformManager) -> Unit,
    conflictText: String? = null,
    conflictVisible: Boolean = false,
    conflictLatest: PlatformManager? = null,
    onResolveConflict: () -> Unit = {},
    onSaveConflict: ((PlatformManager, PlatformManager) -> Unit)? = null,
) {
    // Both are keyed on manager, so opening a different manager resets them; base is the record
    // the edits started from, or the server's latest after a rebase, while value holds the edits
    // with the jid cut to its username for display.
    var base by remember(manager) { mutableStateOf(manager) }
    var value by remember(manager) { mutableStateOf(manager.copy(jid = manager.jid.toUsername())) }
    val scrollState = rememberScrollState()
    // Only a new manager can have its username typed; existing managers keep a read-only field.
    val isCreate = manager.jid.isBlank()
    // A null result makes isValid false and hides the conflict button, so neither Save nor the
    // rebase can run with a jid that cannot be formed.
    val fullJid = platformAccountJid(value.jid, domain)
    // The owner account cannot be managed, and a manager needs at least one role.
    val isValid = fullJid != null &&
        fullJid.substringBefore('@') != "owner" &&
        PlatformRole.entries.any { it.enabled(value) }
    AlertDialog(
        onDismissRequest = { if (!loading) onDismiss() },
        title = {
            Text(
                stringResource(
                    if (manager.jid.isBlank()) {
                        R.string.platform_manager_add
                    } else {
                        R.string.platform_manager_edit
                    },
                ),
            )
        },
        text = {
            Column(
                modifier = Modifier.widthIn(max = 480.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Caps the typed username at 1023 characters.
                OutlinedTextField(
                    value = value.jid,
                    onValueChange = { value = value.copy(jid = it.take(1023)) },
                    enabled = isCreate && !loading,
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.username)) },
                    singleLine = true,
                )
                if (conflictText != null) {
                    Text(
                        conflictText,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The rebase button needs a reported conflict, a server copy to rebase onto and a
                // full jid for the local records.
                if (conflictVisible && conflictLatest != null && fullJid != null) {
                    TextButton(
                        onClick = {
                            // Apply the local edits on top of the server's latest version.
                            value = rebasePlatformManager(
                                base.copy(jid = fullJid),
                                value.copy(jid = fullJid),
                                conflictLatest,
                            ).copy(jid = conflictLatest.jid.toUsername())
                            base = conflictLatest
                            onResolveConflict()
                        },
                        enabled = !loading,
                    ) { Text(stringResource(R.string.platform_managers_use_server)) }
                }
                Text(
                    stringResource(R.string.platform_managers_full_hint),
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    stringResource(R.string.platform_manager_permission_count, PlatformRole.entries.size),
                    style = MaterialTheme.typography.labelMedium,
                )
                // weight with fill = false lets the role list shrink and scroll inside the dialog
                // instead of forcing the dialog to its full height.
                Column(
                    modifier = Modifier.weight(1f, fill = false).verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PlatformRole.entries.forEach { role ->
                        RoleSwitch(role.labelResource(), role.enabled(value), !loading) { enabled ->
                            value = role.set(value, enabled)
                        }
                        // The extra hint sits directly under the protected room entry switch.
                        if (role == PlatformRole.PROTECTED_ROOM_ENTRY) {
                            Text(
                                stringResource(R.string.platform_role_protected_room_entry_hint),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
                // Shown only while more switches lie below the visible part of the scrolling list.
                if (scrollState.canScrollForward) {
                    Text(
                        stringResource(R.string.platform_manager_more_permissions),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        },
        confirmButton = {
            Button(
                enabled = isValid && !loading && !conflictVisible,
                onClick = {
                    platformAccountJid(value.jid, domain)?.let { jid ->
                        val updated = value.copy(jid = jid)
                        // The full jid is rebuilt at click time from the current username; with
                        // onSaveConflict both the edits and base carry that jid, otherwise only
                        // the edited record is sent to onSave.
                        if (onSaveConflict != null) {
                            onSaveConflict(updated, base.copy(jid = jid))
                        } else {
                            onSave(updated)
                        }
                    }
                },
            ) { Text(stringResource(R.string.save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !loading) { Text(stringResource(R.string.cancel)) }
        },
    )
}

@Composable
private fun RoleSwitch(
    label: Int,
    checked: Boolean,
    enabled: Boolean = true,
    onChange: (Boolean) -> Unit,
) {
    // The whole row is the toggleable control with Role.Switch semantics, so a tap anywhere flips
    // the role and accessibility services see one switch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onChange,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(label), modifier = Modifier.weight(1f))
        // A null onCheckedChange leaves the Switch display-only, so taps are handled once, by the
        // row, and not twice.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/**
 * Maps each role to its label string id for both the card summary and the editor switches; the
 * when has no else branch, so a new PlatformRole needs its own line here.
 */
fun PlatformRole.labelResource(): Int = when (this) {
    PlatformRole.ADMIN -> R.string.platform_role_admin
    PlatformRole.MUC -> R.string.platform_role_muc
    PlatformRole.ANNOUNCEMENTS -> R.string.platform_role_announcements
    PlatformRole.RECHARGE -> R.string.platform_role_recharge
    PlatformRole.ROOM_SUPPORT -> R.string.platform_role_room_support
    PlatformRole.ENTERTAINMENT -> R.string.xo_role
    PlatformRole.MEDIA -> R.string.platform_role_media_management
    PlatformRole.REGISTRATION_WATCH -> R.string.platform_role_registration_watch
    PlatformRole.PROTECTED_ROOM_ENTRY -> R.string.platform_role_protected_room_entry
}
