package biz.selvitia.app.features.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Admin screen for one tool. List tools show a search field and a list button, other tools show a
 * form whose submit goes through a confirmation dialog. The dialogs sit outside the Scaffold, so
 * each appears over the whole screen when its state is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NativeAdminContent(
    tool: NativeAdminTool,
    state: NativeAdminState,
    onBack: () -> Unit,
    onList: (String, Boolean) -> Unit,
    onSubmit: (String, String, String, String, String, String) -> Unit,
    account: String = "",
    onSearch: (String) -> Unit = {},
    onDismissDetails: () -> Unit = {},
    onAccountAction: (NativeAccountAction, String) -> Unit = { _, _ -> },
    onSave: (String, String) -> Unit = { _, _ -> },
    busy: Boolean = false,
    accountField: (@Composable (String, (String) -> Unit) -> Unit)? = null,
    statusContent: @Composable (String) -> Unit = {},
    isValid: (String) -> Boolean = { true },
    headerContent: @Composable () -> Unit = {},
    footerContent: @Composable () -> Unit = {},
) {
    // Keyed on account, so only the username resets when a different account is passed in. Every
    // other field keeps its text across that change.
    var username by remember(account) { mutableStateOf(account.l0('@')) }
    var password by remember { mutableStateOf("") }
    var confirmation by remember { mutableStateOf("") }
    var subject by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    // Starts as "online" and, like the username, is not cleared after a save.
    var status by remember { mutableStateOf("online") }
    var showConfirm by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var selected by remember { mutableStateOf<String?>(null) }
    var pendingAction by remember { mutableStateOf<NativeAccountAction?>(null) }
    var reason by remember { mutableStateOf("") }
    val clipboardManager = LocalClipboardManager.current

    // System back goes to the same onBack as the toolbar arrow.
    BackHandler(onBack = onBack)

    // The initial load runs with an empty query and false, once per tool value. The list button
    // passes true instead.
    LaunchedEffect(tool) {
        if (tool.isList()) {
            onList("", false)
        }
    }
    // Clear the entered secrets and message once the change has been saved.
    LaunchedEffect(state.saved) {
        // The effect also runs on first composition and when saved turns false, so it clears only
        // on true.
        if (state.saved) {
            password = ""
            confirmation = ""
            body = ""
            subject = ""
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(tool.name) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                headerContent()
                // A supplied accountField replaces the plain text field. It receives the current
                // username and a setter for it.
                if (accountField != null) {
                    accountField(username) { username = it }
                } else {
                    OutlinedTextField(
                        value = username,
                        onValueChange = { username = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                if (tool.isList()) {
                    // Every keystroke goes to onSearch but leaves selected unchanged.
                    OutlinedTextField(
                        value = query,
                        onValueChange = {
                            query = it
                            onSearch(it)
                        },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Copies the query at press time, so later edits to the field do not change
                    // the copy button below.
                    Button(
                        onClick = {
                            selected = query
                            onList(query, true)
                        },
                        enabled = !busy,
                    ) {
                        Text(tool.name)
                    }
                    selected?.let { item ->
                        TextButton(onClick = { clipboardManager.setText(AnnotatedString(item)) }) {
                            Text(item)
                        }
                    }
                } else {
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = confirmation,
                        onValueChange = { confirmation = it },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = status,
                        onValueChange = { status = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = subject,
                        onValueChange = { subject = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = body,
                        onValueChange = { body = it },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Sends only username and status, never the passwords or message. It stays
                        // disabled while state.saved is true.
                        TextButton(onClick = { onSave(username, status) }, enabled = !busy && !state.saved) {
                            Icon(Icons.Filled.Check, contentDescription = null)
                        }
                        // Does not submit directly; it opens the confirmation dialog. isValid is
                        // checked against the current username on each recomposition.
                        Button(onClick = { showConfirm = true }, enabled = !busy && isValid(username)) {
                            Text(tool.name)
                        }
                    }
                }
            }
        },
    )

    // The confirm button reads the fields as they are when pressed. onSubmit gets them in the
    // fixed order username, password, confirmation, status, subject, body. The passwords are never
    // shown in this dialog.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showConfirm = false
                        onSubmit(username, password, confirmation, status, subject, body)
                    },
                ) {
                    Icon(Icons.Filled.Check, contentDescription = null)
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            },
            title = { Text(tool.name) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(username)
                    statusContent(status)
                    // Subject and body are previewed only for non-list tools with a username that
                    // passes isValid.
                    if (!tool.isList() && isValid(username)) {
                        Text(subject)
                        Text(body)
                    }
                    footerContent()
                }
            },
        )
    }

    // Shown while state.details is non-null. Both dismiss paths only call onDismissDetails, so the
    // dialog stays until the owner of state clears details.
    state.details?.let { details ->
        AlertDialog(
            onDismissRequest = onDismissDetails,
            confirmButton = {
                TextButton(onClick = onDismissDetails) {
                    Icon(Icons.Filled.Check, contentDescription = null)
                }
            },
            title = { Icon(Icons.Filled.Person, contentDescription = null) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(details.toString())
                    TextButton(onClick = { clipboardManager.setText(AnnotatedString(details.toString())) }) {
                        Icon(Icons.Filled.ContentCopy, contentDescription = null)
                    }
                }
            },
        )
    }

    // The confirm button is disabled when the action's account is empty. The reason text is not
    // cleared on confirm or dismiss, so it carries into the next action dialog.
    pendingAction?.let { action ->
        val operation = action.operation
        val target = action.account
        AlertDialog(
            onDismissRequest = { pendingAction = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        onAccountAction(action, reason)
                        pendingAction = null
                    },
                    enabled = target.isNotEmpty(),
                ) {
                    Icon(Icons.Filled.Check, contentDescription = null)
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingAction = null }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            },
            title = { Text(operation) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(target)
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { reason = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
        )
    }
}
