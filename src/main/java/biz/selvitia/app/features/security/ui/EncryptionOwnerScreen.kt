/*
 * Renders the encryption policy owner screen for the signed-in XMPP account and drives an
 * EncryptionOwnerController built over that account's encryption control service. Connection and
 * identity flows from XmppManager decide whether the user may manage policies and whether actions
 * are enabled. The controller's state flow supplies the busy, failure, saved, snapshot, audit and
 * paging flags that choose which list items appear. A blank account means the platform-wide
 * policy, and a typed account switches to that account's policy and device panel. Edits go back
 * through controller.savePolicy, and audit paging goes through previousAudit and nextAudit.
 */
package biz.selvitia.app.features.security.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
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
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.encryptionControl
import biz.selvitia.app.features.security.control.EncryptionOwnerController

import java.text.DateFormat
import java.util.Date

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EncryptionOwnerScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    // The system back gesture goes to the same onBack callback as the toolbar arrow, so both leave
    // the screen the same way.
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    val connectionState by xmppManager.connectionState.collectAsState()
    val authenticatedJid by xmppManager.authenticatedUserJid.collectAsState()
    // This is keyed on the JID, so the service is rebuilt when the user changes. It falls back to
    // the unscoped encryptionControl while no JID is known.
    val controlService = remember(xmppManager, authenticatedJid) {
        authenticatedJid?.let { xmppManager.encryptionControl.forAccount(it) }
            ?: xmppManager.encryptionControl
    }
    // A new controller is built whenever the service instance changes. Its work runs in the
    // composition scope, so that work is cancelled when this screen leaves composition.
    val controller = remember(controlService) {
        EncryptionOwnerController(controlService, scope)
    }
    val state by controller.state.collectAsState()

    // Only the local part "owner" may manage encryption policies
    val isOwner = authenticatedJid?.substringBefore('@') == "owner"
    val isConnected = connectionState is XmppManager.ConnectionState.Authenticated
    // Keying this on the JID clears the typed account whenever the signed-in user changes.
    var accountDraft by remember(authenticatedJid) { mutableStateOf("") }

    // This reruns on any change of JID or connectivity. Because isOwner comes from the JID, the
    // JID key covers it too. Each qualifying run loads with an empty account, which the list below
    // treats as the platform-wide policy.
    LaunchedEffect(authenticatedJid, isConnected) {
        if (isOwner && isConnected) {
            controller.load("")
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.encryption_policy_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
            )
        },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .imePadding(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Non-owners get only this error item. The effect above never loads for them either,
            // so state stays untouched.
            if (!isOwner) {
                item {
                    Text(
                        stringResource(R.string.encryption_owner_unauthorized),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            } else {
                item { Text(stringResource(R.string.encryption_owner_summary)) }
                item {
                    TextField(
                        value = accountDraft,
                        onValueChange = { value -> accountDraft = value.take(3071) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.busy,
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.encryption_policy_account)) },
                        supportingText = { Text(stringResource(R.string.encryption_policy_account_hint)) },
                        singleLine = true,
                    )
                }
                item {
                    Button(
                        onClick = { controller.load(accountDraft.trim()) },
                        enabled = isConnected && !state.busy,
                    ) {
                        Text(stringResource(R.string.encryption_policy_open))
                    }
                }
                if (state.busy) {
                    item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
                }
                // When offline, the generic action-failed text is shown even if the controller
                // reports no failure.
                if (!isConnected) {
                    item { Text(stringResource(R.string.encryption_action_failed)) }
                }
                if (state.failed) {
                    item {
                        Text(
                            stringResource(
                                if (state.conflict) R.string.encryption_policy_conflict
                                else R.string.encryption_action_failed,
                            ),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
                if (state.saved) {
                    item { Text(stringResource(R.string.encryption_policy_saved)) }
                }
                state.snapshot?.let { snapshot ->
                    item {
                        // The heading uses the account stored in state, which can differ from the
                        // draft still being typed.
                        val target = if (state.account.isBlank()) {
                            stringResource(R.string.encryption_policy_platform)
                        } else {
                            stringResource(R.string.encryption_policy_target, state.account)
                        }
                        Text(target, style = MaterialTheme.typography.titleMedium)
                    }
                    item {
                        // The platform target edits snapshot.global and a named account edits
                        // snapshot.edited. The editor is disabled while busy or offline, and it
                        // receives the blank-account flag and the snapshot's isModified check
                        // alongside the save callback.
                        val policy = if (state.account.isBlank()) snapshot.global else snapshot.edited
                        EncryptionPolicyEditor(
                            policy,
                            state.busy || !isConnected,
                            state.account.isBlank(),
                            snapshot::serverTimeNow,
                            controller::save,
                        )
                    }
                }
                // The devices panel is only added for a named account and shares the same control
                // service as the controller.
                if (state.account.isNotBlank()) {
                    item { EncryptionOwnerDevicesPanel(controlService, state.account, isConnected) }
                }
                item { Text(stringResource(R.string.encryption_policy_audit)) }
                // Entry ids serve as lazy-list keys, and Compose requires them to be unique within
                // the list, so a repeated id fails at layout.
                items(state.audit, key = { entry -> entry.id }) { entry ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                entry.account.ifBlank { stringResource(R.string.encryption_policy_platform) },
                            )
                            // entry.time is handled as seconds and scaled to milliseconds, for
                            // example 1_700_000_000 becomes 1_700_000_000_000. The Long literal
                            // keeps that product out of Int range.
                            Text(
                                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(
                                    Date(entry.time * 1000L),
                                ),
                                style = MaterialTheme.typography.bodySmall,
                            )
                            Text(stringResource(R.string.encryption_policy_audit_revision, entry.revision))
                        }
                    }
                }
                item {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Going back is allowed only when the controller reports an earlier page.
                        OutlinedButton(
                            onClick = controller::previous,
                            enabled = !state.busy && controller.canPrevious && isConnected,
                        ) {
                            Text(stringResource(R.string.encryption_policy_audit_previous))
                        }
                        // A next cursor of zero or less means there is no further audit page,
                        // which disables this button.
                        OutlinedButton(
                            onClick = controller::next,
                            enabled = !state.busy && state.next > 0L && isConnected,
                        ) {
                            Text(stringResource(R.string.encryption_policy_audit_next))
                        }
                    }
                }
            }
        }
    }
}
