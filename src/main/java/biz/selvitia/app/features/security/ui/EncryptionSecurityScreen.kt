/*
 * Security page of one account: its encryption devices as the server lists them, the local key
 * state from the protected key store, and the setup of this device. Everything runs through an
 * EncryptionDeviceController over the account's encryption control service; actions are enabled
 * only while that account is the signed-in one.
 */
package biz.selvitia.app.features.security.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.BuildConfig
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.refreshEncryptedSession
import biz.selvitia.app.data.xmpp.encryptionControl
import biz.selvitia.app.features.security.account.EncryptionDeviceController
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local flags, all keyed on accountJid, decide which dialog is drawn below the list, while the
 * controller's state decides which sections and buttons appear. Each dialog's callbacks clear its
 * flag. Apart from the code dialog, at least one callback also calls controller.load(online), so
 * the list shows the result.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EncryptionSecurityScreen(
    xmppManager: XmppManager,
    accountJid: String,
    onBack: () -> Unit,
) {
    // System back goes to the same onBack as the toolbar arrow, so both routes leave the screen
    // the same way.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both flows are collected so that online is recomputed on any connection or account change.
    // For example, being Authenticated as a different account gives online false, which disables
    // every action button.
    val connectionState by xmppManager.connectionState.collectAsState()
    val authenticatedJid by xmppManager.authenticatedUserJid.collectAsState()
    // Server requests are made only while this screen's account is the authenticated one.
    val online = connectionState is XmppManager.ConnectionState.Authenticated && authenticatedJid == accountJid
    // The remote is rebuilt only when accountJid changes. The controller below is keyed on it, so
    // switching account also gives a fresh controller and a fresh state.
    val remote = remember(accountJid) {
        XmppAccountEncryptionRemote(accountJid, xmppManager.encryptionControl)
    }
    // The key store is opened off the main thread on every load.
    val loadStore = remember(context) {
        // The lambda is remembered per context, so the controller and every dialog share the same
        // loader instance.
        suspend { withContext(Dispatchers.IO) { createEncryptionKeyRepository(context) } }
    }
    // The scope comes from rememberCoroutineScope, so it is cancelled when this screen leaves
    // composition, and any controller work launched on it is cancelled with it.
    val controller = remember(remote) { EncryptionDeviceController(remote, scope, loadStore) }
    val state by controller.state.collectAsState()
    // These flags use plain remember keyed on accountJid. Switching account closes every dialog,
    // and the flags do not survive the activity being recreated.
    var showSetup by remember(accountJid) { mutableStateOf(false) }
    var showNewDevice by remember(accountJid) { mutableStateOf(false) }
    var showCode by remember(accountJid) { mutableStateOf(false) }
    // A null value means no approval dialog is open. A non-null value is the id of the pending
    // device whose approve button was tapped.
    var approveTarget by remember(accountJid) { mutableStateOf<String?>(null) }
    var showRotation by remember(accountJid) { mutableStateOf(false) }

    // Reloads when the account or its connectivity changes.
    LaunchedEffect(controller, online) { controller.load(online) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.encryption_security_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
            )
        },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The account heading is always the first row, whatever the online or load state.
            item { Text(accountJid, style = MaterialTheme.typography.titleMedium) }
            if (!online) {
                item { Text(stringResource(R.string.encryption_offline), color = MaterialTheme.colorScheme.error) }
            }
            if (state.busy) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            // A server failure and a local key failure share one message. Retry runs the same
            // load(online), and it is disabled while busy so that repeated taps cannot start
            // overlapping loads.
            if (state.failed || state.localKeyFailure) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.encryption_action_failed), color = MaterialTheme.colorScheme.error)
                        OutlinedButton(onClick = { controller.load(online) }, enabled = !state.busy) {
                            Text(stringResource(R.string.retry_button))
                        }
                    }
                }
            }
            // This device has no keys yet, or a setup was left half done: offer the setup dialog.
            if (state.localLoaded && (state.localDevice == null || state.pendingSetup)) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The text says to resume when a setup was left half done, and otherwise
                        // gives the new-device hint.
                        Text(
                            stringResource(
                                if (state.pendingSetup) R.string.encryption_setup_pending else R.string.encryption_new_device_hint,
                            ),
                        )
                        // An account that already has keys admits another device only by approval.
                        val enrolled = (state.inventory?.epoch ?: 0L) > 0L && !state.pendingSetup
                        // For example, if the inventory is null, epoch counts as 0, so the account
                        // is not enrolled and the setup dialog opens. With epoch 3 and no pending
                        // setup, the approval dialog opens instead. A pending setup always goes to
                        // the setup dialog, whatever the epoch.
                        Button(onClick = { if (enrolled) showNewDevice = true else showSetup = true }, enabled = online && !state.busy) {
                            Text(
                                stringResource(
                                    if (state.pendingSetup) R.string.encryption_setup_resume else R.string.encryption_setup_title,
                                ),
                            )
                        }
                    }
                }
            }
            // This device waits for approval: it shows its code and imports the approval once given.
            if (state.pendingApproval) {
                item { Text(stringResource(R.string.encryption_approval_hint)) }
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The code button depends only on online, not busy, so the code can be
                        // shown while a load is running.
                        OutlinedButton(onClick = { showCode = true }, enabled = online) {
                            Text(stringResource(R.string.encryption_device_code_hint))
                        }
                        // This opens the same approval dialog as the enrolled path above, which
                        // lets a waiting device import an approval once it has been given.
                        Button(onClick = { showNewDevice = true }, enabled = online && !state.busy) {
                            Text(stringResource(R.string.encryption_new_device_title))
                        }
                    }
                }
            }
            // The button shows when a rotation is pending or the device may manage keys. Its label
            // picks resume over rotate when both apply.
            if (state.pendingRotation || state.canManage) {
                item {
                    OutlinedButton(onClick = { showRotation = true }, enabled = online && !state.busy) {
                        Text(stringResource(if (state.pendingRotation) R.string.encryption_rotation_resume else R.string.encryption_rotate_keys))
                    }
                }
            }
            // state is a delegated property, so state.inventory cannot be smart-cast. Copying it
            // into a local lets the block below use it as non-null.
            val inventory = state.inventory
            if (inventory != null) {
                item {
                    Text(stringResource(R.string.encryption_devices_title), style = MaterialTheme.typography.titleMedium)
                }
                item {
                    // This fills the count string with approved first and total second; for
                    // example, 2 approved of 3 listed devices.
                    Text(stringResource(R.string.encryption_devices_count, inventory.approvedCount, inventory.devices.size))
                }
                // The local device is trusted on the server but not yet bound to this install.
                val local = inventory.devices.firstOrNull { it.id == state.localDevice }
                // If localDevice is null or missing from the list, local is null and the bind
                // button stays hidden. The status must equal "trusted" exactly.
                if (local != null && local.status == "trusted" && !state.bound) {
                    item {
                        Button(onClick = { controller.bind() }, enabled = online && !state.busy) {
                            Text(stringResource(R.string.encryption_approve))
                        }
                    }
                }
                // Device ids are used as lazy list keys, so they must be unique within the
                // inventory or LazyColumn throws.
                items(inventory.devices, key = { it.id }) { device ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(device.label.ifBlank { stringResource(R.string.encryption_device_label) })
                            Text(device.status, style = MaterialTheme.typography.bodySmall)
                            Text(device.encryptionFingerprint, style = MaterialTheme.typography.bodySmall)
                            // A trusted device with decrypt rights approves the account's waiting devices.
                            if (state.canManage && device.status == "pending") {
                                // This only records the target, and the approval dialog below
                                // opens on the next composition with that device id.
                                Button(onClick = { approveTarget = device.id }, enabled = online && !state.busy) {
                                    Text(stringResource(R.string.encryption_approve))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Dismissing only closes the dialog and reloads. Success also refreshes the encrypted session
    // before reloading, as the setup dialog does.
    if (showNewDevice) {
        NewDeviceApprovalDialog(remote, loadStore, BuildConfig.VERSION_CODE, online, { showNewDevice = false; controller.load(online) }) {
            showNewDevice = false
            xmppManager.refreshEncryptedSession(accountJid)
            controller.load(online)
        }
    }
    // Closing the code dialog does not reload, since it only displays this device's code.
    if (showCode) {
        DeviceVerificationCodeDialog(remote, loadStore) { showCode = false }
    }
    // Dismissing clears the target without reloading. Success clears it and reloads so that the
    // approved device's new status shows.
    approveTarget?.let { target ->
        EncryptionApprovalDialog(remote, loadStore, target, online, { approveTarget = null }) {
            approveTarget = null
            controller.load(online)
        }
    }
    // pendingRotationTarget is passed straight through. Both callbacks close and reload, and the
    // trailing lambda returns its argument unchanged.
    if (showRotation) {
        KeyRotationDialog(
            remote,
            loadStore,
            state.pendingRotationTarget,
            online,
            { showRotation = false; controller.load(online) },
            { showRotation = false; controller.load(online) },
        ) { it }
    }

    if (showSetup) {
        EncryptionSetupDialog(
            remote,
            loadStore,
            BuildConfig.VERSION_CODE,
            online,
            {
                showSetup = false
                // Completing the setup refreshes the encrypted session before the state is
                // reloaded.
                xmppManager.refreshEncryptedSession(accountJid)
                controller.load(online)
            },
            {
                // The other outcome only closes and reloads, without refreshing the encrypted
                // session.
                showSetup = false
                controller.load(online)
            },
        )
    }
}
