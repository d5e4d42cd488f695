package biz.selvitia.app.features.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.settings.sections.PasswordChangeForm
import biz.selvitia.app.util.writeXmppFormAnswers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jivesoftware.smackx.commands.AdHocCommand
import org.jivesoftware.smackx.commands.RemoteCommand
import org.jivesoftware.smackx.disco.packet.DiscoverItems
import org.jivesoftware.smackx.xdata.form.FillableForm

/**
 * Public entry point that forwards every argument unchanged to AdminCommandsScreenContent and
 * renders it inside AccountBoundAdminContent, with xmppManager passed to both.
 */
@Composable
fun AdminCommandsScreen(
    jid: String,
    xmppManager: XmppManager,
    titleRes: Int = R.string.room_admin_tools_title,
    isAccountTarget: Boolean = false,
    initialNode: String? = null,
    onBack: () -> Unit
) {
    AccountBoundAdminContent(xmppManager) {
        AdminCommandsScreenContent(jid, xmppManager, titleRes, isAccountTarget, initialNode, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdminCommandsScreenContent(
    jid: String,
    xmppManager: XmppManager,
    titleRes: Int = R.string.room_admin_tools_title,
    isAccountTarget: Boolean = false,
    initialNode: String? = null,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberAdminCoroutineScope()
    // Keyed on jid, so switching to another target drops the old command list instead of showing
    // it under the new address.
    var commands by remember(jid) { mutableStateOf<List<DiscoverItems.Item>>(emptyList()) }
    // A single state value drives the whole body below, and the early-return guards in the action
    // functions check it. It is also keyed on jid, so a new target starts from Idle.
    var state by remember(jid) { mutableStateOf<AdHocState>(AdHocState.Idle) }
    // Not keyed on jid, so an open change-password dialog stays open if the target changes while
    // the screen is shown.
    var showChangePasswordDialog by remember { mutableStateOf(false) }

    // Ignored while a discovery or execution is already running. While discovery runs, state is
    // Discovering, and the body shows a spinner instead of the list.
    fun refreshCommands() {
        if (state is AdHocState.Executing || state is AdHocState.Discovering) return
        state = AdHocState.Discovering
        scope.launch {
            try {
                commands = xmppManager.discoverAdHocCommands(jid)
                state = AdHocState.Idle
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates; otherwise the generic Exception
                // branch below would turn a cancelled scope into an error screen.
                throw e
            } catch (e: Exception) {
                state = AdHocState.Error(R.string.command_discovery_failed)
            } finally {
                // Reached with state still Discovering only when neither branch above assigned it,
                // as on cancellation. This avoids leaving the spinner up when the coroutine never
                // finishes normally.
                if (state is AdHocState.Discovering) state = AdHocState.Idle
            }
        }
    }

    // Maps the command's status after a call to the next screen. For completed, the notes are
    // joined with newlines, for example "a" and "b" become "a\nb", and blank text becomes null so
    // the card falls back to a string resource. For executing, a form means more input is needed.
    // Without a form, the command is shown as completed with the in-progress message. Any other
    // status returns to the command list.
    fun processCommandState(command: RemoteCommand) {
        state = when (command.status) {
            AdHocCommand.Status.completed -> {
                val s = command.notes.joinToString("\n") { it.value }
                AdHocState.Completed(s.ifBlank { null })
            }

            AdHocCommand.Status.executing -> {
                val form = command.form
                if (form != null) AdHocState.NeedInput(command, form)
                else AdHocState.Completed(null, R.string.command_in_progress_no_input)
            }

            else -> AdHocState.Idle
        }
    }

    // Refuses to start while another request runs. Password-related nodes never reach the generic
    // executor: for an account target they open the dedicated dialog, and otherwise they are
    // rejected with an error.
    fun startCommand(node: String) {
        if (state is AdHocState.Executing || state is AdHocState.Discovering) return
        if (isPasswordCommandNode(node)) {
            if (isAccountTarget) {
                showChangePasswordDialog = true
                return
            }
            state = AdHocState.Error(R.string.command_not_supported_safely)
            return
        }

        // Set before launching, so a second tap during the network call hits the guard above and
        // returns.
        state = AdHocState.Executing
        scope.launch {
            try {
                // The returned command object is kept in NeedInput, and later submitForm or
                // cancelCommand calls reuse it for the same session.
                val cmd = xmppManager.executeAdHocCommand(jid, node)
                processCommandState(cmd)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                state = AdHocState.Error(R.string.command_submission_failed)
            }
        }
    }

    // Sends the user's answers for the current form step. When complete is true it finishes the
    // command; when false it asks for the next step. The command object's status is then read
    // again by processCommandState to decide whether another form, a result or the list comes
    // next.
    fun submitForm(
        command: RemoteCommand,
        answers: Map<String, List<String>>,
        complete: Boolean
    ) {
        // Only Executing is guarded here because this is reachable only from the NeedInput form,
        // never while discovering.
        if (state is AdHocState.Executing) return
        state = AdHocState.Executing
        scope.launch {
            try {
                runAdminCommand {
                    // A FillableForm is built from the command's current form, and
                    // writeXmppFormAnswers copies the answers map into it. Each answer is a list
                    // so multi-value fields keep all their entries.
                    val form = FillableForm(command.form)
                    writeXmppFormAnswers(command.form, form, answers, "AdminCommandsScreen")
                    if (complete) command.complete(form) else command.next(form)
                }
                processCommandState(command)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                state = AdHocState.Error(R.string.command_submission_failed)
            }
        }
    }

    // Cancels the running session on the server. On success the screen goes back to the command
    // list already in memory, without discovering again.
    fun cancelCommand(command: RemoteCommand) {
        if (state is AdHocState.Executing) return
        state = AdHocState.Executing
        scope.launch {
            try {
                runAdminCommand { command.cancel() }
                state = AdHocState.Idle
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                state = AdHocState.Error(R.string.command_submission_failed)
            }
        }
    }

    // Discovers commands once per jid. A new jid restarts the effect, which is the only automatic
    // refresh.
    LaunchedEffect(jid) { refreshCommands() }

    // Reset whenever jid or initialNode changes, so the requested node is started at most once for
    // each pair, even though the effect below re-runs on every state change.
    var initialNodeHandled by remember(jid, initialNode) { mutableStateOf(false) }

    // Waits until discovery has produced a non-empty list and the screen is Idle before starting
    // initialNode. If discovery finds no commands, the node is never started automatically. A
    // password node given here follows the same routing as a tap.
    LaunchedEffect(commands, initialNode, state) {
        if (
            !initialNodeHandled &&
            initialNode != null &&
            commands.isNotEmpty() &&
            state is AdHocState.Idle
        ) {
            initialNodeHandled = true
            startCommand(initialNode)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(titleRes)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { refreshCommands() }) {
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // The state is captured into s so each branch can read the fields of its subtype
            // through the smart cast.
            when (val s = state) {
                is AdHocState.Idle -> {
                    // Password nodes are removed from the list; for account targets they are
                    // replaced by the dedicated change-password row below.
                    val visibleCommands = commands.filterNot {
                        runCatching { isPasswordCommandNode(it.node) }.getOrDefault(false)
                    }
                    // The full-screen empty message is used only when discovery found nothing and
                    // no password row would be shown. Account targets always get the list so the
                    // password row stays reachable.
                    if (commands.isEmpty() && !isAccountTarget) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(stringResource(R.string.no_commands_discovered))
                        }
                    } else {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            if (isAccountTarget) {
                                item(key = "change-password") {
                                    ListItem(
                                        headlineContent = { Text(stringResource(R.string.change_password)) },
                                        modifier = Modifier.clickable { showChangePasswordDialog = true },
                                        supportingContent = {
                                            Text(stringResource(R.string.change_password_summary))
                                        },
                                        leadingContent = { Icon(Icons.Filled.Lock, contentDescription = null) },
                                        trailingContent = {
                                            IconButton(onClick = { showChangePasswordDialog = true }) {
                                                Icon(Icons.Filled.Edit, contentDescription = null)
                                            }
                                        }
                                    )
                                    HorizontalDivider()
                                }
                            }
                            // Covers the case where commands exist but all of them were filtered
                            // out as password nodes, so the list would otherwise be blank.
                            if (visibleCommands.isEmpty() && !isAccountTarget) {
                                item(key = "empty") {
                                    Text(
                                        stringResource(R.string.no_commands_discovered),
                                        modifier = Modifier.padding(16.dp)
                                    )
                                }
                            }
                            // Each row shows the item's name, or its node when the name is null,
                            // and starts that node when tapped.
                            items(visibleCommands) { item ->
                                ListItem(
                                    headlineContent = { Text(item.name ?: item.node) },
                                    modifier = Modifier.clickable { startCommand(item.node) }
                                )
                                HorizontalDivider()
                            }
                        }
                    }
                }

                is AdHocState.Discovering -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator()
                            Spacer(Modifier.height(16.dp))
                            Text(stringResource(R.string.discovering_commands))
                        }
                    }
                }

                is AdHocState.Executing -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator()
                            Spacer(Modifier.height(16.dp))
                            Text(stringResource(R.string.executing_indicator))
                        }
                    }
                }

                is AdHocState.NeedInput -> {
                    // The server domain of the current connection, or an empty string when there
                    // is no connection. It is handed to AdHocForm together with the form.
                    val server = xmppManager.connection?.xmppServiceDomain?.toString().orEmpty()
                    AdHocForm(
                        s.form,
                        { answers: Map<String, List<String>> -> submitForm(s.command, answers, false) },
                        { answers: Map<String, List<String>> -> submitForm(s.command, answers, true) },
                        { cancelCommand(s.command) },
                        server
                    )
                }

                is AdHocState.Completed -> {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.secondaryContainer
                        )
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(
                                stringResource(R.string.execution_result_title),
                                style = MaterialTheme.typography.labelLarge
                            )
                            // Server-provided notes go through sanitizeServerText. When that
                            // yields null, the state's fallback string resource is shown instead.
                            val summary = sanitizeServerText(s.notes)
                                ?: stringResource(s.fallbackMessageRes)
                            Text(summary, style = MaterialTheme.typography.bodyMedium)
                            // Done runs discovery again, so leaving a result always reloads the
                            // command list rather than reusing the old one.
                            TextButton(
                                onClick = { refreshCommands() },
                                modifier = Modifier.align(Alignment.End)
                            ) {
                                Text(stringResource(R.string.done))
                            }
                        }
                    }
                }

                is AdHocState.Error -> {
                    val prefix = stringResource(s.messageRes)
                    val detail = sanitizeServerText(s.detail)
                    // When detail survives sanitizing, it is combined with the message through the
                    // admin_label_value format; otherwise only the message resource is shown.
                    val text = if (detail == null) prefix else stringResource(R.string.admin_label_value, prefix, detail)
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text, color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(16.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Retry runs command discovery, not the failed command, so the user
                            // picks the command again from a fresh list.
                            Button(onClick = { refreshCommands() }) {
                                Text(stringResource(R.string.retry))
                            }
                            OutlinedButton(onClick = onBack) {
                                Text(stringResource(R.string.back))
                            }
                        }
                    }
                }
            }
        }
    }

    // The progress and result values are remembered inside this block, so they are discarded when
    // the dialog closes and start empty the next time it opens.
    if (showChangePasswordDialog) {
        var passwordChangeInProgress by remember { mutableStateOf(false) }
        var passwordChangeResult by remember { mutableStateOf<XmppManager.PasswordChangeResult?>(null) }
        AlertDialog(
            onDismissRequest = {
                // Keep the dialog open while a password change is running
                if (!passwordChangeInProgress) showChangePasswordDialog = false
            },
            confirmButton = {
                TextButton(
                    onClick = { showChangePasswordDialog = false },
                    enabled = !passwordChangeInProgress
                ) {
                    Text(stringResource(R.string.close))
                }
            },
            title = { Text(stringResource(R.string.change_password)) },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    PasswordChangeForm(
                        jid,
                        passwordChangeInProgress,
                        passwordChangeResult,
                        { passwordChangeResult = null },
                        { newPassword: String, currentPassword: String ->
                            if (!passwordChangeInProgress) {
                                passwordChangeInProgress = true
                                scope.launch {
                                    try {
                                        // The result goes into dialog state and is passed back
                                        // into PasswordChangeForm on the next recomposition.
                                        passwordChangeResult = xmppManager.changePassword(newPassword, currentPassword, jid)
                                    } finally {
                                        // Runs even if the call throws or the scope is cancelled,
                                        // so the form and the Close button are never left
                                        // disabled.
                                        passwordChangeInProgress = false
                                    }
                                }
                            }
                        }
                    )
                }
            }
        )
    }
}

// Password commands are handled by the dedicated change-password dialog instead of a generic form.
private fun isPasswordCommandNode(node: String?): Boolean {
    // Lowercased before matching, so case does not matter, and a null node becomes empty and never
    // matches. Any node containing "password" counts. For example, "Set-Password" becomes
    // "set-password" and returns true.
    val normalized = node?.lowercase().orEmpty()
    return normalized.contains("#repassword") ||
        normalized.contains("change-password") ||
        normalized.contains("change_password") ||
        normalized.contains("password")
}
