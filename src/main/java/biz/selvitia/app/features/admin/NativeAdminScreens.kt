/*
 * Builds the Compose screens for account administration: lists of online or registered accounts,
 * password change, account deletion, announcements, and one account's sessions with kick and ban
 * actions. NativeAdminScreen connects a NativeAdminViewModel and the signed-in account to
 * NativeAdminContent. NativeAdminContent keeps every typed field in local state and reports back
 * only through its lambda parameters. Changes take two steps: a button raises a confirmation
 * dialog, and that dialog's confirm button runs the callback. Account actions start in
 * AccountDetailsContent and pass through a shared pending-action holder into a second dialog,
 * which takes a reason before onAccountAction runs.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.util.platformNameInput
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditor
import biz.selvitia.app.features.messageactions.AnnouncementButtons
import biz.selvitia.app.features.messageactions.defaultAnnouncementButtons
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import biz.selvitia.app.core.util.xmpp.AdminSession
import biz.selvitia.app.core.util.xmpp.AdminSharedIpSession
import biz.selvitia.app.core.util.xmpp.AdminUserDetails
import kotlin.text.isBlank
import kotlin.text.substringAfter
import androidx.compose.material.icons.filled.MoreVert

/**
 * Writes "online" into the caller's holder, so every composable that reads the holder recomposes
 * with the new filter.
 */
private fun selectOnlineFilter(state: MutableState<String>) {
    state.value = "online"
}

/**
 * Writes "all" into the caller's holder, the counterpart of selectOnlineFilter.
 */
private fun selectAllFilter(state: MutableState<String>) {
    state.value = "all"
}

/**
 * Single-line subject input, disabled while state.busy. Text past 200 characters is cut on each
 * change rather than rejected, so pasting a 250-character text keeps its first 200 characters.
 */
@Composable
private inline fun SubjectInputField(
    state: NativeAdminState,
    subject: MutableState<String>,
    scope: LazyItemScope,
) {
    AdminInput(
        subject.value,
        { subject.value = it.take(200) },
        R.string.native_admin_subject,
        state.busy,
    )
}

/**
 * Message body input. A supplied editor gets the raw body and a setter with no length limit.
 * Otherwise a field of at least four lines keeps at most 4,000 characters and is disabled while
 * busy.
 */
@Composable
private inline fun BodyField(
    noinline editor: (@Composable (String, (String) -> Unit) -> Unit)?,
    state: NativeAdminState,
    body: MutableState<String>,
    scope: LazyItemScope,
) {
    if (editor != null) {
        editor(body.value) { body.value = it }
    } else {
        OutlinedTextField(
            value = body.value,
            onValueChange = { body.value = it.take(4_000) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
            textStyle = multilingualInputTextStyle(),
            label = { Text(stringResource(R.string.native_admin_message)) },
            minLines = 4,
        )
    }
}

/**
 * Calls content directly and returns whatever that call returns.
 */
@Composable
private inline fun invokeFunctionGwContent(
    content: @Composable () -> Unit,
    scope: LazyItemScope,
) = content()

/**
 * Account name input. Each change passes through platformNameInput before it is stored, so the
 * field shows the filtered value rather than the raw keystrokes.
 */
@Composable
private inline fun UserInputField(
    recipient: MutableState<String>,
    state: NativeAdminState,
    scope: LazyItemScope,
) {
    AdminInput(
        recipient.value,
        { recipient.value = platformNameInput(it) },
        R.string.native_admin_user,
        state.busy,
    )
}

/**
 * Masked password field with a password keyboard. Input is cut at 256 characters, and the field is
 * disabled while busy.
 */
@Composable
private inline fun PasswordInputField(
    state: NativeAdminState,
    password: MutableState<String>,
    scope: LazyItemScope,
) {
    OutlinedTextField(
        value = password.value,
        onValueChange = { password.value = it.take(256) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !state.busy,
        textStyle = multilingualInputTextStyle(),
        label = { Text(stringResource(R.string.native_admin_password)) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
    )
}

/**
 * Retyped account name for deletion. It goes through the same platformNameInput filter as the
 * account field, so the two values can be compared as plain strings.
 */
@Composable
private inline fun ConfirmInputField(
    state: NativeAdminState,
    confirmation: MutableState<String>,
    scope: LazyItemScope,
) {
    AdminInput(
        confirmation.value,
        { confirmation.value = platformNameInput(it) },
        R.string.native_admin_delete_confirm,
        state.busy,
    )
}

/**
 * Decides whether the current tool's input is complete and shows a submit button that only raises
 * pendingConfirmation. The actual work belongs to whoever shows the confirmation. Any tool other
 * than ANNOUNCE, PASSWORD and DELETE can never submit here.
 */
@Composable
private inline fun adminContentLayout(
    tool: NativeAdminTool,
    announceEditorAvailable: Boolean,
    state: NativeAdminState,
    body: MutableState<String>,
    recipient: MutableState<String>,
    password: MutableState<String>,
    confirmation: MutableState<String>,
    pendingConfirmation: MutableState<Boolean>,
    scope: LazyItemScope,
) {
    // Submitting stays blocked while busy or while the previous result is unknown.
    val canSubmit = when (tool) {
        // ANNOUNCE also needs announceEditorAvailable, so either a blank body or an unusable
        // editor keeps the button disabled.
        NativeAdminTool.ANNOUNCE ->
            body.value.isNotBlank() &&
                announceEditorAvailable &&
                state.error != "unknown_result"
        // The length check counts characters without trimming: "abcdefg" (7) fails, "abcdefgh" (8)
        // passes.
        NativeAdminTool.PASSWORD -> recipient.value.isNotBlank() &&
            password.value.length >= 8
        // The name must be retyped exactly, ignoring surrounding spaces. Recipient "alice" with
        // confirmation " alice " passes; "alic" does not.
        NativeAdminTool.DELETE -> recipient.value.isNotBlank() &&
            confirmation.value.trim().length > 0 &&
            confirmation.value.trim() == recipient.value.trim()
        else -> false
    } && !state.busy && state.error != "unknown_result"
    Button(
        onClick = { pendingConfirmation.value = true },
        modifier = Modifier.fillMaxWidth(),
        enabled = canSubmit,
        colors = if (tool == NativeAdminTool.DELETE) {
            ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
        } else {
            ButtonDefaults.buttonColors()
        },
    ) {
        Text(
            stringResource(
                when (tool) {
                    NativeAdminTool.ANNOUNCE -> R.string.native_admin_send
                    NativeAdminTool.DELETE -> R.string.admin_qa_delete
                    else -> R.string.native_admin_save
                },
            ),
        )
    }
}

/**
 * Shows the tool's hint text in body style.
 */
@Composable
private inline fun renderTool(
    tool: NativeAdminTool,
    scope: LazyItemScope,
) {
    Text(
        stringResource(tool.hint),
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Plain text button that forwards the click unchanged.
 */
@Composable
internal fun NativeAdminActionButton(text: String, onClick: () -> Unit) {
            TextButton(onClick = onClick) {
                Text(text = text)
            }
}

/**
 * Entry point for one admin tool. It collects view-model state, optionally opens an account's
 * details at start, and builds announcement buttons for the signed-in account. It then hands
 * NativeAdminContent the lambdas that reach the view model.
 */
@Composable
internal fun NativeAdminScreen(
    tool: NativeAdminTool,
    onBack: () -> Unit,
    initialUser: String = "",
    onPublicNoticeRemoved: (String, String) -> Unit = { _, _ -> },
    openDetailsInitially: Boolean = false,
    viewModel: NativeAdminViewModel = hiltViewModel(),
    onOpenChat: (String, String) -> Unit = { _, _ -> },
    safetyMode: Boolean = false,
) {
    // Each emission of the view-model state recomposes this whole screen.
    val state by viewModel.state.collectAsState()

    // Keyed on both values, so a new initial user, or the flag turning on, asks for that user's
    // details again. With the flag off nothing is loaded.
    LaunchedEffect(initialUser, openDetailsInitially) {
        if (openDetailsInitially) viewModel.showDetails(initialUser)
    }

    val manager = viewModel.manager
    // authJid may be null; the code below reads it through orEmpty and passes the nullable value
    // on to the view model.
    val authJid by manager.authenticatedUserJid.collectAsState()
    val context = LocalContext.current

    // Everything below is rebuilt when the signed-in account changes.
    key(authJid) {
        // Read once per signed-in account. Actions keep using this connection until authJid
        // changes and the key block is rebuilt.
        val connection = remember { manager.connection }
        // Button drafts start from the defaults and are dropped when the signed-in account
        // changes.
        var buttons by remember { mutableStateOf(defaultAnnouncementButtons(context)) }
        // For "user@host" this gives "user"; a null authJid gives an empty name.
        val username = authJid.orEmpty().substringBefore('@')

        // An announcement can only be sent when its buttons serialize without error.
        val canSubmitAnnouncement = buttons.isNotEmpty() &&
            runCatching { AnnouncementButtons.json(buttons, username) }.isSuccess

        // Arguments after onSubmit are positional, in this order: account, onSearch,
        // onDismissDetails, onAccountAction, onSave, busy, accountField, statusContent, isValid,
        // headerContent, footerContent.
        NativeAdminContent(
            tool,
            state,
            onBack,
            { query, refresh -> viewModel.list(tool, query, refresh) },
            act@{ selectedUser, duration, reason, messageType, message, captcha ->
                val encodedButtons = if (tool == NativeAdminTool.ANNOUNCE) {
                    // If the buttons fail to serialize at submit time, the action is dropped
                    // without calling viewModel.act. Tools other than ANNOUNCE send an empty string
                    // instead.
                    runCatching { AnnouncementButtons.json(buttons, username) }.getOrNull() ?: return@act
                } else ""
                // The six strings arrive in the order NativeAdminContent passes them (username,
                // password, confirmation, status, subject, body). They are forwarded in that same
                // order, followed by the buttons, authJid and the remembered connection.
                viewModel.act(
                    tool,
                    selectedUser,
                    duration,
                    reason,
                    messageType,
                    message,
                    captcha,
                    encodedButtons,
                    authJid,
                    connection
                )
            },
            initialUser,
            { query -> viewModel.list(tool, query) },
            viewModel::closeDetails,
            { action, user -> viewModel.manageUser(action, user, authJid, connection) },
            onPublicNoticeRemoved,
            state.busy || (tool == NativeAdminTool.ANNOUNCE && !canSubmitAnnouncement),
            { body, onBodyChange ->
                PublicNoticeBodyEditor(manager, body, buttons, !state.busy, onBodyChange) { buttons = it }
            },
            { status -> Text(status) },
            { user -> tool == NativeAdminTool.ANNOUNCE || user.isNotBlank() },
            { if (tool == NativeAdminTool.ANNOUNCE) AnnouncementButtonEditor(manager, buttons, !state.busy) { buttons = it } },
            { if (tool == NativeAdminTool.ANNOUNCE) PublicNoticeButtonsPreview(manager, buttons, !state.busy) },
            onNavigateAction = onOpenChat,
            onDetails = viewModel::showDetails,
        )
    }
}

/**
 * Online-account list, with onOpenChat used as the per-account navigation.
 */
@Composable
fun OnlineUsersAdminScreen(
    onBack: () -> Unit,
    onOpenChat: (String, String) -> Unit = { _, _ -> }
) {
    NativeAdminScreen(NativeAdminTool.ONLINE, onBack, onOpenChat = onOpenChat)
}

/**
 * Registered-account list, with onOpenChat used as the per-account navigation.
 */
@Composable
fun RegisteredUsersAdminScreen(
    onBack: () -> Unit,
    onOpenChat: (String, String) -> Unit = { _, _ -> }
) {
    NativeAdminScreen(NativeAdminTool.REGISTERED, onBack, onOpenChat = onOpenChat)
}

/**
 * Password tool, optionally prefilled with an account name; the field keeps only the part before
 * '@'.
 */
@Composable
fun UserPasswordAdminScreen(
    onBack: () -> Unit,
    username: String = ""
) {
    NativeAdminScreen(NativeAdminTool.PASSWORD, onBack, username)
}

/**
 * Registered-account tool opened on one linked account, with the account used as the initial user.
 */
@Composable
fun SafetyLinkedAccountScreen(
    account: String,
    onBack: () -> Unit
) {
    val tool = NativeAdminTool.REGISTERED
    // A separate view model per linked account, so each account keeps its own state.
    val viewModel = hiltViewModel<NativeAdminViewModel>(key = "safety-linked:$account")
    NativeAdminScreen(tool, onBack, account, safetyMode = true, viewModel = viewModel)
}

/**
 * Renders list mode or edit mode depending on tool.isList(). Three dialogs can overlay it: the
 * submit confirmation, the account details, and the account action with its reason. The view model
 * is reached only through the callbacks, from the confirm buttons, search, list, save and the row
 * menus.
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
    onNavigateAction: (String, String) -> Unit = { _, _ -> },
    onDetails: (String) -> Unit = {},
) {
    // Reset only when account changes, so a new initial account replaces whatever was typed.
    // "user@host" becomes "user".
    var username by remember(account) { mutableStateOf(account.substringBefore('@')) }
    var password by remember { mutableStateOf("") }
    var confirmation by remember { mutableStateOf("") }
    var subject by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    // Starts as "online". In edit mode it is typed freely, passed to onSave and onSubmit, and
    // shown through statusContent.
    var status by remember { mutableStateOf("online") }
    var showConfirm by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // The last query sent with the list button, shown as a copy button.
    var selected by remember { mutableStateOf<String?>(null) }
    // AccountDetailsContent sets the pending action and clears the note through these holders.
    val pendingActionState = remember { mutableStateOf<NativeAccountAction?>(null) }
    // A non-null value opens the action dialog at the end of this function; setting it back to
    // null closes that dialog.
    var pendingAction by pendingActionState
    val actionNote = remember { mutableStateOf<String?>(null) }
    // Reason for the action dialog. It is reset from actionNote each time an action is picked, so
    // a reason typed for an earlier action does not carry over.
    var reason by remember { mutableStateOf("") }
    // The account whose action menu is open; one menu at a time across the listed accounts.
    val menuUser = remember { mutableStateOf<String?>(null) }
    val clipboardManager = LocalClipboardManager.current

    // System back runs the same callback as the top-bar arrow.
    BackHandler(onBack = onBack)

    // Runs on first composition and whenever the tool changes. List tools then load the unfiltered
    // list once, with the refresh flag false.
    LaunchedEffect(tool) {
        if (tool.isList()) {
            onList("", false)
        }
    }
    // Clear the entered secrets and message once the change has been saved.
    LaunchedEffect(state.saved) {
        // The effect reruns on every change of saved, but clears fields only when saved is true.
        // Username and status are kept.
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
                // On ANNOUNCE a supplied accountField replaces the plain username field. It receives
                // the current body and a setter for it.
                if (accountField != null && tool == NativeAdminTool.ANNOUNCE) {
                    accountField(body) { body = it }
                } else {
                    OutlinedTextField(
                        value = username,
                        onValueChange = { username = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // List mode has a search field, a list button, the last listed query and one row
                // per account in state.users.
                if (tool.isList()) {
                    OutlinedTextField(
                        value = query,
                        onValueChange = {
                            query = it
                            onSearch(it)
                        },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Button(
                        onClick = {
                            selected = query
                            onList(query, true)
                        },
                        enabled = !busy,
                    ) {
                        Text(tool.name)
                    }
                    // Tapping the remembered query copies it to the clipboard.
                    selected?.let { item ->
                        TextButton(onClick = { clipboardManager.setText(AnnotatedString(item)) }) {
                            Text(item)
                        }
                    }
                    // Each listed account has its menu: details (onDetails), copy, and the
                    // room-restriction, password and delete tools opened for that account through
                    // onNavigateAction.
                    state.users.forEach { jid ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(jid.substringBefore('@'), modifier = Modifier.weight(1f))
                            // MenuUserContent returns a composable that is invoked right here. All
                            // rows share the menuUser holder, so opening one row's menu closes any
                            // other.
                            MenuUserContent(jid, menuUser, onDetails, clipboardManager, onNavigateAction)()
                        }
                    }
                } else {
                    // Edit mode shows password, confirmation, status, subject and body fields,
                    // none of them length-limited here.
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
                        // Disabled once state.saved is true, so another save waits until the view
                        // model clears that flag.
                        TextButton(onClick = { onSave(username, status) }, enabled = !busy && !state.saved) {
                            Icon(Icons.Filled.Check, contentDescription = null)
                        }
                        // Opens the confirmation dialog only; onSubmit runs from that dialog's
                        // confirm button.
                        Button(onClick = { showConfirm = true }, enabled = !busy && isValid(username)) {
                            Text(tool.name)
                        }
                    }
                }
            }
        },
    )

    // Confirm closes the dialog and then submits the current field values. Dismissing keeps every
    // field as typed.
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
                    // Subject and body are previewed only in edit mode and only for a username
                    // that passes isValid.
                    if (!tool.isList() && isValid(username)) {
                        Text(subject)
                        Text(body)
                    }
                    footerContent()
                }
            },
        )
    }

    // Shown whenever the view model holds details. Both dismiss paths go to onDismissDetails, so
    // it closes only when the view model clears the details.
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
                    // Sessions, linked and same-IP accounts, with the kick and ban actions; a chosen
                    // action opens the confirmation below with the reason cleared.
                    AccountDetailsContent(details, state, { reason = actionNote.value.orEmpty() }, clipboardManager, pendingActionState, actionNote)
                    // Copies the string form of the whole details object.
                    TextButton(onClick = { clipboardManager.setText(AnnotatedString(details.toString())) }) {
                        Icon(Icons.Filled.ContentCopy, contentDescription = null)
                    }
                }
            },
        )
    }

    // Confirm sends the action with the current reason and then clears pendingAction; dismiss only
    // clears it. Confirm is disabled for an empty target account, but an empty reason is allowed
    // here.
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

// ── Account detail screen ─────────────────────────────────────────────────────

@Composable
internal fun AccountDetailsContent(details: AdminUserDetails, state: NativeAdminState, onActionSelected: () -> Unit, context: ClipboardManager, pendingAction: MutableState<NativeAccountAction?>, actionNote: MutableState<String?>) {
    // Caps the details at 400 dp tall and scrolls inside that limit, since this content sits in a
    // dialog's text slot.
    val modifier = Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState())
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Shows the text after '@'. Kotlin's substringAfter returns the whole string when no '@'
        // is present, and the same holds for the other substringAfter calls below.
        Text(text = details.jid.substringAfter('@'))
        Text(
            text = stringResource(
                id = (if (details.banned) R.string.native_admin_banned else R.string.native_admin_not_banned)
            )
        )
        Text(
            text = stringResource(
                id = (if (details.online) R.string.native_admin_user_online else R.string.native_admin_user_offline)
            )
        )
        Text(
            text = stringResource(id = R.string.native_admin_device_note),
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = stringResource(id = R.string.native_admin_current_sessions),
            style = MaterialTheme.typography.titleSmall
        )
        // One line per profile email, each showing the part after '@'.
        for (emailResource in details.profileEmails)
        {
            Text(
                text = stringResource(
                    id = R.string.native_admin_profile_email,
                    emailResource.substringAfter('@')
                )
            )
        }
        for (session in details.sessions)
        {
            HorizontalDivider()
            // Resources starting with "ST-" get the app's own client label; every other resource
            // gets the other-client label.
            val clientLabel = if (session.resource.startsWith("ST-")) R.string.native_admin_client_selvitia else R.string.native_admin_client_other
            Text(
                text = stringResource(
                    id = clientLabel
                ),
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                text = stringResource(
                    id = R.string.native_admin_session,
                    session.resource.substringAfter('@'),
                    session.connection
                )
            )
            // A copy button appears only for sessions with a non-blank IP.
            if (!session.ip.isBlank()) {
                // Remembered per clipboard manager and session, so the click lambda is reused
                // across recompositions.
                val action = remember(context, session) { { copySessionIp(session, context) } }
                Button(
                    onClick = action
                ) {
                    copyIpLabel(session)
                }
            }
            // Any scope other than "public" gets a note. "internal" shows the not-public text, and
            // every other value, including an empty one, shows the unclassified text.
            if (session.ipScope != "public") {
                val scopeLabel = if (session.ipScope == "internal") R.string.native_admin_ip_not_public else R.string.native_admin_ip_unclassified
                Text(
                    text = stringResource(id = scopeLabel),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Only full-length session ids can be targeted for a kick
            val canKick = !state.busy && state.error != "unknown_result" && session.sessionId.length == 64
            // Picking kick only stages the action and resets the note. The confirmation and the
            // request happen in the caller's dialog.
            val killAction = remember(details, session, onActionSelected) {
                { selectKickSession(details, session, onActionSelected, pendingAction, actionNote) }
            }
            Button(
                onClick = killAction,
                enabled = canKick
            ) {
                Text(text = stringResource(id = R.string.native_admin_kick_session))
            }
        }
        // Linked sessions are listed for reading only, each with the account after '@' and its
        // resource.
        if (details.linkedSessions.isNotEmpty()) {
            HorizontalDivider()
            Text(
                text = stringResource(id = R.string.native_admin_linked_sessions),
                style = MaterialTheme.typography.titleSmall
            )
            for (session in details.linkedSessions)
            {
                Text(text = session.user.substringAfter('@'))
                Text(
                    text = stringResource(
                        id = R.string.native_admin_linked_resource,
                        session.resource.substringAfter('@')
                    ),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // Same-IP sessions appear under a title and note, and each row has a button that copies
        // that session's IP.
        if (details.sharedIpSessions.isNotEmpty()) {
            HorizontalDivider()
            Text(
                text = stringResource(id = R.string.native_admin_same_ip_title),
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                text = stringResource(id = R.string.native_admin_same_ip_note),
                style = MaterialTheme.typography.bodySmall
            )
            for (clientSession in details.sharedIpSessions)
            {
                Text(text = clientSession.user.substringAfter('@'))
                val copyAction = remember(context, clientSession) {
                    { context.setText(AnnotatedString(clientSession.ip)) }
                }
                Button(
                    onClick = copyAction
                ) {
                    copySharedIpLabel(clientSession)
                }
            }
        }
        // The same guard as kick, minus the session id length rule.
        val canToggleBan = !state.busy && state.error != "unknown_result"
        val saveAction = remember(details, onActionSelected) {
            { selectBanToggle(details, onActionSelected, pendingAction, actionNote) }
        }
        Button(
            onClick = saveAction,
            enabled = canToggleBan
        ) {
            // The label follows the banned flag, so the button offers the opposite of the current
            // state.
            Text(
                text = stringResource(
                    id = (if (details.banned) R.string.native_admin_unban else R.string.native_admin_ban)
                )
            )
        }
    }
}

/**
 * Puts the session's IP on the clipboard as plain text.
 */
private fun copySessionIp(
    session: AdminSession,
    context: ClipboardManager
) {
    context.setText(AnnotatedString(session.ip))
}

/**
 * Button label with the IP inserted into the copy-IP text.
 */
@Composable
private fun copyIpLabel(session: AdminSession) {
    Text(
        text = stringResource(
            id = R.string.native_admin_copy_ip,
            session.ip
        )
    )
}

/**
 * The same copy-IP label for a same-IP session row.
 */
@Composable
private fun copySharedIpLabel(session: AdminSharedIpSession) {
    Text(
        text = stringResource(
            id = R.string.native_admin_copy_ip,
            session.ip
        )
    )
}

/**
 * Stages "unban" for a banned account and "ban" otherwise. The note is emptied before
 * onActionSelected runs, because NativeAdminContent's callback copies the note into the reason.
 * Swapping the two steps would carry the previous reason into the new dialog.
 */
private fun selectBanToggle(
    details: AdminUserDetails,
    onActionSelected: () -> Unit,
    pendingAction: MutableState<NativeAccountAction?>,
    actionNote: MutableState<String?>
) {
    pendingAction.value = NativeAccountAction(if (details.banned) "unban" else "ban", details.jid)
    actionNote.value = ""
    onActionSelected()
}

/**
 * Stages "kick-client-session" with the chosen session attached. It follows selectBanToggle's
 * order, emptying the note before calling onActionSelected.
 */
private fun selectKickSession(
    details: AdminUserDetails,
    session: AdminSession,
    onActionSelected: () -> Unit,
    pendingAction: MutableState<NativeAccountAction?>,
    actionNote: MutableState<String?>
) {
    pendingAction.value = NativeAccountAction("kick-client-session", details.jid, session)
    actionNote.value = ""
    onActionSelected()
}

/**
 * Reason dialog for a staged action. Any operation other than "ban" or "unban" gets the kick
 * title. The reason is capped at 256 characters and must be non-blank to confirm. Confirm calls
 * onConfirm and then onDismiss, so the caller closes the dialog through onDismiss on both paths.
 */
@Composable
internal fun AccountActionDialog(
    action: NativeAccountAction,
    state: NativeAdminState,
    reason: MutableState<String>,
    onConfirm: (NativeAccountAction, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val title = when (action.operation) {
        "ban" -> stringResource(R.string.native_admin_ban_account)
        "unban" -> stringResource(R.string.native_admin_unban_account)
        else -> stringResource(R.string.native_admin_kick_session)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                Text(stringResource(R.string.native_admin_action_confirm))
                // Shows only the name before '@'; a session resource line follows only when the
                // action carries a session.
                Text(action.account.substringBefore('@'))
                action.session?.let { Text(it.resource, style = MaterialTheme.typography.bodyMedium) }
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
                    action.account.isNotBlank(),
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

/**
 * Title text taken from the tool's title resource.
 */
@Composable
private fun NativeAdminTitle(tool: NativeAdminTool) {
    Text(text = stringResource(tool.title))
}

/**
 * Overflow icon button that forwards the click.
 */
@Composable
internal fun NativeAdminIconBody(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
    }
}

/**
 * Top bar with the tool title and the overflow icon placed in the navigation slot, where a tap
 * runs onOpen.
 */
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

/**
 * Shows the unban label for a banned account and the ban label otherwise, naming the action on
 * offer rather than the current state.
 */
@Composable
internal fun NativeAdminCardContent(details: AdminUserDetails) {
    Text(
        stringResource(
            if (details.banned) R.string.native_admin_unban_account else R.string.native_admin_ban_account
        )
    )
}
