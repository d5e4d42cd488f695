/*
 * Shows a conversation's encryption state in a dialog and lets the user change it.
 * ConversationEncryptionDialog loads details from XmppManager, then renders
 * ConversationEncryptionDialogContent. While identity verification or encryption setup is open, it
 * shows that dialog in its own place. Each of those flows, and each change attempt, increments a
 * local revision counter, which forces the details to reload. The content composable keeps no
 * state: it maps the details to text and buttons. ConversationEncryptionLock and the dialog icon
 * use the same mode-to-icon rule, and both use modeLabel for the mode-to-text mapping.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.conversationEncryptionDetails
import biz.selvitia.app.data.xmpp.refreshEncryptedSession
import biz.selvitia.app.data.xmpp.setConversationEncryption
import biz.selvitia.app.data.xmpp.encryptionControl
import biz.selvitia.app.data.xmpp.encryptionMaterialVersion
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.control.ConversationEncryptionDetails
import biz.selvitia.app.features.security.control.ConversationSendMode
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen

/**
 * Holds the loading, change and sub-dialog state for one owner and peer pair. It closes itself as
 * soon as the signed-in account stops matching owner.
 */
@Composable
fun ConversationEncryptionDialog(
    manager: XmppManager,
    owner: String,
    peer: String,
    group: Boolean,
    mode: ConversationSendMode?,
    onDismiss: () -> Unit,
) {
    val account by manager.authenticatedUserJid.collectAsState()
    val state by manager.connectionState.collectAsState()
    val materialVersion by manager.encryptionMaterialVersion.collectAsState()
    val scope = rememberCoroutineScope()
    // Keyed on owner and peer, so opening a different conversation starts from null and shows the
    // checking text, not stale details.
    var details by remember(owner, peer) { mutableStateOf<ConversationEncryptionDetails?>(null) }
    // Bumping this counter is the only way to reload without changing the other keys of the effect
    // below; it backs retry and the refresh after each sub-dialog or change.
    var revision by remember { mutableIntStateOf(0) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    var changeFailed by remember { mutableStateOf(false) }
    var showIdentity by remember { mutableStateOf(false) }
    // Keyed on owner so a setup flow opened for one account is not carried over to another.
    var showSetup by remember(owner) { mutableStateOf(false) }
    val context = LocalContext.current.applicationContext
    // A null account also differs from owner, so signing out closes the dialog too. The early
    // return skips every effect and dialog below.
    if (account != owner) {
        LaunchedEffect(account) { onDismiss() }
        return
    }
    // When any key changes, the running load is cancelled and restarted. For example, revision
    // going from 0 to 1, or mode going from PLAIN to ENCRYPTED, triggers a fresh fetch.
    LaunchedEffect(owner, peer, group, materialVersion, revision, mode) {
        // Clearing first makes the content show the checking status while the fetch runs.
        details = null
        try {
            details = manager.conversationEncryptionDetails(owner, peer, group)
            failed = false
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            failed = true
        }
    }
    if (showIdentity) {
        // Closing verification bumps revision so the peer's verified flag is fetched again.
        ConversationProtectionDialog(manager, owner, peer) {
            showIdentity = false
            revision++
        }
        return
    }
    if (showSetup) {
        val remote = remember(owner) {
            XmppAccountEncryptionRemote(owner, manager.encryptionControl)
        }
        // The key repository is built on the IO dispatcher, and only when the setup dialog invokes
        // this suspend lambda.
        val loadStore = remember(context) {
            suspend {
                withContext(Dispatchers.IO) {
                    EncryptionKeyRepository(ProtectedKeyFileStore(context))
                }
            }
        }
        // The earlier return guarantees owner equals account here, so in practice this follows
        // whether the connection is Authenticated.
        val stable = owner == account && state == XmppManager.ConnectionState.Authenticated
        EncryptionSetupDialog(
            remote,
            loadStore,
            109,
            stable,
            {
                // Completed setup closes the dialog, refreshes the encrypted session for owner and
                // reloads the details.
                showSetup = false
                manager.refreshEncryptedSession(owner)
                revision++
            },
            {
                // Cancelled setup only closes and reloads.
                showSetup = false
                revision++
            },
        )
        return
    }
    // Runs in the composition's scope. While busy, every button is disabled and outside taps do
    // not dismiss.
    fun change(enabled: Boolean) {
        scope.launch {
            busy = true
            failed = false
            changeFailed = false
            try {
                manager.setConversationEncryption(owner, peer, group, enabled)
                // On success the revision bump refetches details, so the offered actions match the
                // new state.
                revision++
            } catch (cause: CancellationException) {
                throw cause
            } catch (_: Exception) {
                failed = true
                // The reload triggered below resets failed to false once the fetch succeeds.
                // changeFailed keeps the error visible until the next attempt.
                changeFailed = true
                revision++
            } finally {
                busy = false
            }
        }
    }
    ConversationEncryptionDialogContent(
        mode = mode,
        details = details,
        group = group,
        busy = busy,
        failed = failed || changeFailed,
        onChange = ::change,
        onRetry = { revision++ },
        onDismiss = onDismiss,
        onVerify = { showIdentity = true },
        onSetup = { showSetup = true },
    )
}

/**
 * Takes no state of its own and turns the given values into dialog text and at most one confirm
 * action.
 */
@Composable
fun ConversationEncryptionDialogContent(
    mode: ConversationSendMode?,
    details: ConversationEncryptionDetails?,
    group: Boolean,
    busy: Boolean,
    failed: Boolean,
    onChange: (Boolean) -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onVerify: () -> Unit = {},
    onSetup: () -> Unit = {},
) {
    val reason = details?.reason
    // A null details value, or any reason not listed, falls through to the unavailable text.
    val reasonRes = when (reason) {
        "required" -> R.string.encryption_detail_required
        "peer_disabled" -> R.string.encryption_detail_peer_disabled
        "room_not_ready" -> R.string.encryption_detail_room_not_ready
        "setup" -> R.string.encryption_detail_setup
        "verify" -> R.string.encryption_detail_verify
        "unsupported" -> R.string.encryption_detail_unsupported
        "policy_off" -> R.string.encryption_detail_policy_off
        "disabled" -> R.string.encryption_detail_disabled
        "server_update" -> R.string.encryption_detail_server_update
        "ready" -> R.string.encryption_detail_ready
        else -> R.string.encryption_detail_unavailable
    }
    val title = stringResource(R.string.encryption_conversation_title)
    val modeText = stringResource(modeLabel(mode))
    // Shows checking only while there are no details and no failure. A failed load with null
    // details shows the unavailable text instead.
    val statusText = stringResource(
        if (details == null && !failed) R.string.encryption_send_mode_checking
        else reasonRes,
    )
    val scopeText = stringResource(
        if (group) R.string.encryption_detail_scope_room
        else R.string.encryption_detail_scope_direct,
    )
    val failedText = stringResource(R.string.encryption_detail_failed)
    val enableText = stringResource(R.string.encryption_preference_enable)
    val disableText = stringResource(R.string.encryption_conversation_disable)
    val retryText = stringResource(R.string.encryption_detail_retry)
    val closeText = stringResource(R.string.encryption_detail_close)
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            if (details?.reason == "setup") {
                Button(onClick = onSetup, enabled = !busy) {
                    Text(stringResource(R.string.encryption_detail_setup))
                }
            } else if (details?.canEnable == true) {
                Button(onClick = { onChange(true) }, enabled = !busy) {
                    Text(enableText)
                }
            } else if (details?.canDisable == true) {
                Button(onClick = { onChange(false) }, enabled = !busy) {
                    Text(disableText)
                }
            } else if (failed) {
                Button(onClick = onRetry, enabled = !busy) {
                    Text(retryText)
                }
            }
        },
        dismissButton = {
            Button(onClick = onDismiss, enabled = !busy) {
                Text(closeText)
            }
        },
        icon = {
            Icon(
                if (mode == ConversationSendMode.ENCRYPTED) Icons.Filled.Lock else Icons.Filled.LockOpen,
                contentDescription = null,
            )
        },
        title = { Text(title) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(modeText)
                Text(statusText)
                Text(scopeText, style = MaterialTheme.typography.bodySmall)
                // Shown only for direct chats sent encrypted whose verified flag is explicitly
                // false. Null details or a null flag hide the prompt.
                if (!group && mode == ConversationSendMode.ENCRYPTED && details?.peerIdentityVerified == false) {
                    Text(
                        stringResource(R.string.encryption_identity_unverified),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Button(onClick = onVerify, enabled = !busy) {
                        Text(stringResource(R.string.encryption_detail_verify))
                    }
                }
                // The error line appears alongside the status text, so a failed change still shows
                // the last loaded reason.
                if (failed) {
                    Text(failedText, color = MaterialTheme.colorScheme.error)
                }
            }
        },
    )
}

/**
 * Icon button that toggles between a closed and an open lock. Its accessibility label comes from
 * the same mode text as the dialog.
 */
@Composable
fun ConversationEncryptionLock(mode: ConversationSendMode?, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            if (mode == ConversationSendMode.ENCRYPTED) Icons.Filled.Lock else Icons.Filled.LockOpen,
            contentDescription = stringResource(modeLabel(mode)),
        )
    }
}

/**
 * A null mode maps to the checking label, matching the dialog's state before details arrive.
 */
private fun modeLabel(mode: ConversationSendMode?): Int = when (mode) {
    ConversationSendMode.ENCRYPTED -> R.string.encryption_send_mode_encrypted
    ConversationSendMode.PLAIN -> R.string.encryption_send_mode_plain
    ConversationSendMode.UNAVAILABLE -> R.string.encryption_send_mode_unavailable
    null -> R.string.encryption_send_mode_checking
}
