/*
 * Renders an admin screen that lists audio nodes from a loaded snapshot and lets the owner account
 * change a node's lifecycle, add a node, or reconfigure a disabled node. Each user action builds a
 * change object stamped with the snapshot's current revision and stores it in a pending state,
 * which shows a confirmation dialog. Confirming clears that pending state and passes the change to
 * load, which reloads the snapshot, applies the change, reloads again and bumps the manager's
 * runtime session version. The shared busy flag keeps loads from overlapping and disables most
 * buttons, while failed reports both load errors and weight values that cannot be parsed.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.admin.rememberAdminCoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Entry point that renders the screen content inside AccountBoundAdminContent, passing the same
 * manager to both.
 */
@Composable
fun AudioNodeAdminScreen(manager: XmppManager, onBack: () -> Unit) {
    AccountBoundAdminContent(manager = manager) {
        AudioNodeAdminScreenContent(manager = manager, onBack = onBack)
    }
}

/**
 * Holds all screen state in remembered values, so it survives recomposition but is lost when this
 * composable leaves the composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AudioNodeAdminScreenContent(manager: XmppManager, onBack: () -> Unit) {
    // Every load runs in this scope, so the coroutine's lifetime is tied to what
    // rememberAdminCoroutineScope provides.
    val scope = rememberAdminCoroutineScope()
    // Stays null until the first successful load and is reset to null after any failed one; the
    // add button and every change object need its revision.
    var snapshot by remember { mutableStateOf<AudioNodeAdminSnapshot?>(null) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // Each of these three pending values, while non-null, shows its own confirmation dialog, and
    // setting it back to null closes that dialog.
    var pendingLifecycle by remember { mutableStateOf<AudioNodeLifecycleChange?>(null) }
    var pendingAdd by remember { mutableStateOf<AudioNodeAddChange?>(null) }
    var pendingEdit by remember { mutableStateOf<AudioNodeConfigureChange?>(null) }
    // Add-form fields live at screen level, so their text is kept across reloads and is not
    // cleared after a node is added.
    var addId by remember { mutableStateOf("") }
    var addWsUrl by remember { mutableStateOf("wss://") }
    var addApiUrl by remember { mutableStateOf("https://") }
    // Held as text and only parsed to Int when Add is pressed, so any partial input can be typed.
    var addWeight by remember { mutableStateOf("100") }
    // Both feature chips start selected, so a new node offers stage and call unless the user turns
    // them off.
    var addStage by remember { mutableStateOf(true) }
    var addCall by remember { mutableStateOf(true) }

    // Only the domain owner account of an authenticated connection may administer audio nodes.
    fun binding(connection: AbstractXMPPConnection): AudioAdminBinding? {
        // The owner JID is built from this domain: a connection to domain d must be logged in as
        // exactly owner@d.
        val domain = connection.xmppServiceDomain.toString()
        // A connection with no user yet yields no binding, so load does nothing.
        val accountJid = connection.user?.asBareJid()?.toString() ?: return null
        if (!connection.isAuthenticated || accountJid != "owner@$domain") return null
        // identityHashCode ties the binding to this particular connection object, so a reconnected
        // connection with the same domain and account gives a different binding.
        return AudioAdminBinding(domain, accountJid, System.identityHashCode(connection))
    }

    // With no arguments this is a plain refresh; given a change, it refreshes first, applies the
    // change, then refreshes again. The change keeps the revision captured when the user pressed
    // its button, not the one from the refresh just done.
    fun load(
        nextPendingLifecycle: AudioNodeLifecycleChange? = null,
        nextPendingAdd: AudioNodeAddChange? = null,
        nextPendingEdit: AudioNodeConfigureChange? = null
    ) {
        // A call made while another load is running returns at once, so two loads never run
        // together.
        if (busy) return
        // With no connection or a non-owner account, it returns without touching busy, failed or
        // snapshot, so the screen keeps showing its previous state.
        val connection = manager.connection ?: return
        val binding = binding(connection) ?: return
        // Both flags are set before the coroutine starts, so buttons are disabled and the old
        // error is hidden on the next frame.
        busy = true
        failed = false
        scope.launch {
            try {
                snapshot = loadAudioNodes(connection = connection, binding = binding)
                // Each dialog passes one change, but if several were given they would be applied
                // in this order: lifecycle, add, configure.
                nextPendingLifecycle?.let { change -> applyAudioNodeLifecycle(connection, binding, change) }
                nextPendingAdd?.let { change -> applyAudioNodeAdd(connection, binding, change) }
                nextPendingEdit?.let { change -> applyAudioNodeConfigure(connection, binding, change) }
                // The second fetch happens only when a change was applied, so a plain refresh
                // costs one round trip.
                if (nextPendingLifecycle != null || nextPendingAdd != null || nextPendingEdit != null) {
                    snapshot = loadAudioNodes(connection = connection, binding = binding)
                }
                // Runs after every successful load, including a plain refresh with no change.
                manager.bumpRuntimeSessionVersion()
            } catch (_: Exception) {
                // Any exception from loading or applying drops the snapshot, which hides the node
                // list and disables Add until a later load succeeds.
                snapshot = null
                failed = true
            } finally {
                // Runs on success and on failure, so the screen never stays stuck in the busy
                // state.
                busy = false
            }
        }
    }

    // Keyed on Unit, so the first refresh runs once when the content enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        load()
    }

    // Dismissing or cancelling discards the change. Confirming clears it before calling load, so
    // the dialog closes while the work runs.
    pendingLifecycle?.let { change ->
        AlertDialog(
            onDismissRequest = { pendingLifecycle = null },
            title = { Text(stringResource(R.string.audio_nodes_confirm_title)) },
            text = {
                Text(
                    stringResource(
                        R.string.audio_nodes_confirm_body,
                        change.id,
                        nodeLifecycleLabel(change.lifecycle)
                    )
                )
            },
            confirmButton = {
                Button(onClick = {
                    pendingLifecycle = null
                    load(nextPendingLifecycle = change)
                }) { Text(stringResource(R.string.continue_btn)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingLifecycle = null }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
    // Add confirmation follows the same flow as the lifecycle dialog, but its body names only the
    // new node id.
    pendingAdd?.let { change ->
        AlertDialog(
            onDismissRequest = { pendingAdd = null },
            title = { Text(stringResource(R.string.audio_nodes_confirm_title)) },
            text = { Text(stringResource(R.string.audio_nodes_add_confirm_body, change.id)) },
            confirmButton = {
                Button(onClick = {
                    pendingAdd = null
                    load(nextPendingAdd = change)
                }) { Text(stringResource(R.string.continue_btn)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingAdd = null }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
    // Edit confirmation follows the same flow; the configure change it sends was built from the
    // edit fields of a disabled node.
    pendingEdit?.let { change ->
        AlertDialog(
            onDismissRequest = { pendingEdit = null },
            title = { Text(stringResource(R.string.audio_nodes_confirm_title)) },
            text = { Text(stringResource(R.string.audio_nodes_edit_confirm_body, change.id)) },
            confirmButton = {
                Button(onClick = {
                    pendingEdit = null
                    load(nextPendingEdit = change)
                }) { Text(stringResource(R.string.continue_btn)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingEdit = null }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.audio_nodes_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(R.string.audio_nodes_hint))

            // Shown for the whole load, including both fetches and the apply step when a change is
            // sent.
            if (busy) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // Set by a failed load or by a weight that fails to parse in either form; cleared only
            // when the next load starts.
            if (failed) {
                Text(
                    stringResource(R.string.audio_nodes_failed),
                    color = MaterialTheme.colorScheme.error
                )
            }
            // Retry is a plain refresh with no pending change.
            OutlinedButton(enabled = !busy, onClick = { load() }) {
                Text(stringResource(R.string.retry))
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        text = stringResource(R.string.audio_nodes_add),
                        style = MaterialTheme.typography.titleMedium
                    )
                    OutlinedTextField(
                        value = addId,
                        onValueChange = { addId = it },
                        label = { Text("id") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = addWsUrl,
                        onValueChange = { addWsUrl = it },
                        label = { Text("ws") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = addApiUrl,
                        onValueChange = { addApiUrl = it },
                        label = { Text("api") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = addWeight,
                        onValueChange = { addWeight = it },
                        label = { Text("weight") },
                        singleLine = true
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        FilterChip(
                            selected = addStage,
                            onClick = { addStage = !addStage },
                            label = { Text("stage") }
                        )
                        FilterChip(
                            selected = addCall,
                            onClick = { addCall = !addCall },
                            label = { Text("call") }
                        )
                    }
                    // Needs a snapshot because the change is stamped with its revision.
                    Button(
                        enabled = !busy && snapshot != null,
                        onClick = {
                            snapshot?.let { current ->
                                runCatching {
                                    // toInt throws for input such as "" or "12a"; runCatching
                                    // turns any exception here into failed = true and no dialog
                                    // opens, while "250" opens the add confirmation.
                                    AudioNodeAddChange(
                                        addId,
                                        addWsUrl,
                                        addApiUrl,
                                        addWeight.toInt(),
                                        addStage,
                                        addCall,
                                        current.revision
                                    )
                                }.fold(
                                    onSuccess = { pendingAdd = it },
                                    onFailure = { failed = true }
                                )
                            }
                        }
                    ) { Text(stringResource(R.string.audio_nodes_add)) }
                }
            }

            // One card per node in snapshot order; nothing is drawn while the snapshot is null.
            snapshot?.nodes?.forEach { node ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(text = node.id, style = MaterialTheme.typography.titleMedium)
                        Text(text = node.wsUrl)
                        // The text depends only on the node's ready flag, separately from its
                        // lifecycle.
                        Text(
                            text = stringResource(
                                if (node.ready) R.string.audio_nodes_ready else R.string.audio_nodes_unavailable
                            )
                        )
                        // Lifecycle transitions offered from the node's current state.
                        val nextLifecycles = when (node.lifecycle) {
                            // From these rules, an active node can only be disabled by draining it
                            // first, and a disabled node can only go back to Active.
                            AudioNodeLifecycle.Active -> listOf(AudioNodeLifecycle.Draining)
                            AudioNodeLifecycle.Draining -> listOf(AudioNodeLifecycle.Active, AudioNodeLifecycle.Disabled)
                            AudioNodeLifecycle.Disabled -> listOf(AudioNodeLifecycle.Active)
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each button records the node id, the target lifecycle and the
                            // revision of the snapshot at the moment of the click.
                            nextLifecycles.forEach { next ->
                                OutlinedButton(
                                    enabled = !busy,
                                    onClick = {
                                        snapshot?.let { current ->
                                            pendingLifecycle = AudioNodeLifecycleChange(node.id, next, current.revision)
                                        }
                                    }
                                ) { Text(nodeLifecycleLabel(next)) }
                            }
                        }
                        // The edit form appears only for disabled nodes, so a configure change can
                        // only be started from that state.
                        if (node.lifecycle == AudioNodeLifecycle.Disabled) {
                            // Keying on id and revision resets the edit fields to the node's
                            // values whenever a load brings a different revision, while a reload
                            // with the same revision keeps what the user typed.
                            key(node.id, snapshot?.revision) {
                                var editWsUrl by remember { mutableStateOf(node.wsUrl) }
                                var editApiUrl by remember { mutableStateOf(node.apiUrl) }
                                // Weight is edited as text and parsed only when the edit button is
                                // pressed.
                                var editWeight by remember { mutableStateOf(node.weight.toString()) }
                                // Each chip starts from whether the node's feature set contains
                                // that feature.
                                var editStage by remember { mutableStateOf(AudioFeature.Stage in node.features) }
                                var editCall by remember { mutableStateOf(AudioFeature.Call in node.features) }
                                HorizontalDivider()
                                Text(
                                    text = stringResource(R.string.audio_nodes_edit),
                                    style = MaterialTheme.typography.titleSmall
                                )
                                OutlinedTextField(
                                    value = editWsUrl,
                                    onValueChange = { editWsUrl = it },
                                    label = { Text("ws") },
                                    singleLine = true
                                )
                                OutlinedTextField(
                                    value = editApiUrl,
                                    onValueChange = { editApiUrl = it },
                                    label = { Text("api") },
                                    singleLine = true
                                )
                                OutlinedTextField(
                                    value = editWeight,
                                    onValueChange = { editWeight = it },
                                    label = { Text("weight") },
                                    singleLine = true
                                )
                                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                    FilterChip(
                                        selected = editStage,
                                        onClick = { editStage = !editStage },
                                        label = { Text("stage") }
                                    )
                                    FilterChip(
                                        selected = editCall,
                                        onClick = { editCall = !editCall },
                                        label = { Text("call") }
                                    )
                                }
                                // Unlike Add, this button checks only busy; the snapshot?.let
                                // inside skips the action if the snapshot is null.
                                OutlinedButton(
                                    enabled = !busy,
                                    onClick = {
                                        snapshot?.let { current ->
                                            runCatching {
                                                // Uses the same parsing rule as Add: a weight that
                                                // is not a valid Int sets failed and opens no
                                                // dialog.
                                                AudioNodeConfigureChange(
                                                    node.id,
                                                    editWsUrl,
                                                    editApiUrl,
                                                    editWeight.toInt(),
                                                    editStage,
                                                    editCall,
                                                    current.revision
                                                )
                                            }.fold(
                                                onSuccess = { pendingEdit = it },
                                                onFailure = { failed = true }
                                            )
                                        }
                                    }
                                ) { Text(stringResource(R.string.audio_nodes_edit)) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps every lifecycle value to a string resource, and the exhaustive when makes a new enum value
 * fail to compile here. The text is used on transition buttons and in the lifecycle confirmation
 * body.
 */
@Composable
private fun nodeLifecycleLabel(lifecycle: AudioNodeLifecycle): String {
    return when (lifecycle) {
        AudioNodeLifecycle.Active -> stringResource(R.string.audio_nodes_activate)
        AudioNodeLifecycle.Draining -> stringResource(R.string.audio_nodes_drain)
        AudioNodeLifecycle.Disabled -> stringResource(R.string.audio_nodes_disable)
    }
}
