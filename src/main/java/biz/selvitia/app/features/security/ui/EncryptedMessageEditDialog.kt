/*
 * Shows a secure dialog that lets the signed-in owner edit an encrypted chat message. The outer
 * composable links the editor to XmppManager's read and edit calls. It allows editing only while
 * the signed-in account matches the message owner and the screen's lifecycle is at least STARTED.
 * The editor loads the message text for each owner/id pair, strips any formatting preset, and lets
 * the user change the plain text. On save it re-encodes the text with the same preset and submits
 * it in a coroutine. If the dialog becomes inactive, it clears the text and dismisses itself.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.lifecycle.Lifecycle
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.editEncryptedMessage
import biz.selvitia.app.data.xmpp.readEncryptedMessage
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.messages.EncryptedTextContent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import androidx.compose.material3.Button
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextField

@Composable
internal fun EncryptedMessageEditDialog(
    message: ChatMessage,
    manager: XmppManager,
    onDismiss: () -> Unit,
) {
    // Collected as state so that switching the signed-in account recomposes the dialog and turns
    // `active` off.
    val account = manager.authenticatedUserJid.collectAsState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle.currentStateFlow
        .collectAsState()
    // When the owner no longer matches or the lifecycle drops below STARTED, `active` becomes
    // false and the editor's effect closes the dialog.
    val active = account.value == message.ownerJid &&
        lifecycle.value.isAtLeast(Lifecycle.State.STARTED)
    EncryptedMessageEditor(
        message = message,
        active = active,
        read = { manager.readEncryptedMessage(message.ownerJid, message.contactJid, message.id) },
        submit = { body ->
            manager.editEncryptedMessage(
                message.ownerJid,
                message.contactJid,
                message.id,
                body,
            )
        },
        onDismiss = onDismiss,
    )
}

@Composable
internal fun EncryptedMessageEditor(
    message: ChatMessage,
    active: Boolean,
    read: suspend () -> EncryptedTextContent,
    submit: suspend (String) -> Boolean,
    onDismiss: () -> Unit,
) {
    // rememberUpdatedState lets the effect and the click handler call the newest lambdas without
    // restarting the load.
    val currentRead by rememberUpdatedState(read)
    val currentSubmit by rememberUpdatedState(submit)
    // Every piece of editor state is keyed on owner and id, so a different message starts with
    // fresh, empty state.
    var body by remember(message.ownerJid, message.id) { mutableStateOf("") }
    var preset by remember(message.ownerJid, message.id) {
        mutableStateOf<ChatMessageFormat.Decoded?>(null)
    }
    var ready by remember(message.ownerJid, message.id) { mutableStateOf(false) }
    var allowBlank by remember(message.ownerJid, message.id) { mutableStateOf(false) }
    var saving by remember(message.ownerJid, message.id) { mutableStateOf(false) }
    var failed by remember(message.ownerJid, message.id) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // This effect restarts when `active` or the message changes. When inactive it wipes the text
    // and dismisses instead of loading.
    LaunchedEffect(active, message.ownerJid, message.id) {
        if (!active) {
            body = ""
            onDismiss()
            return@LaunchedEffect
        }
        try {
            val content = currentRead()
            // If decoding gives null, the raw body is shown and saved as it is. Otherwise only the
            // decoded text is editable.
            preset = ChatMessageFormat.decode(content.body)
            body = preset?.text ?: content.body
            // A message with attachments may be saved with blank text. Without attachments, text
            // such as "  " keeps Save disabled.
            allowBlank = content.attachments.isNotEmpty()
            ready = true
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            failed = true
        }
    }
    // Nothing is drawn while inactive. The effect above handles dismissal.
    if (!active) return
    AlertDialog(
        title = { Text(stringResource(R.string.encryption_edit_title)) },
        text = {
            if (failed) {
                Text(stringResource(R.string.encryption_edit_failed))
            } else {
                TextField(
                    value = body,
                    onValueChange = { value ->
                        // Edits whose UTF-8 encoding exceeds 48000 bytes are ignored
                        if (value.encodeToByteArray().size <= 48000) {
                            body = value
                        }
                    },
                    enabled = ready && !saving,
                    label = { Text(stringResource(R.string.encryption_edit_label)) },
                    minLines = 3,
                    maxLines = 8,
                    modifier = Modifier.testTag("encrypted-edit-text"),
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val saved = preset?.let {
                        // The edited text is wrapped again with the preset's component, color,
                        // direction and speed, so the formatting survives the edit.
                        ChatMessageFormat.encode(
                            body,
                            it.component,
                            it.color,
                            it.direction,
                            it.speed,
                        )
                    } ?: body
                    val submitEdit = currentSubmit
                    saving = true
                    scope.launch {
                        try {
                            // A false result is treated like an exception: the dialog stays open
                            // and shows the failure text.
                            if (submitEdit(saved)) {
                                body = ""
                                onDismiss()
                            } else {
                                // `failed` is never reset here. After a failure the field is
                                // replaced by the error text, and Save stays disabled for this
                                // message.
                                failed = true
                            }
                        } catch (cancelled: CancellationException) {
                            throw cancelled
                        } catch (error: Exception) {
                            failed = true
                        } finally {
                            // Runs on success, failure and cancellation, so the Cancel button and
                            // outside dismissal work again.
                            saving = false
                        }
                    }
                },
                modifier = Modifier.testTag("encrypted-edit-save"),
                enabled = ready && !saving && !failed &&
                    (body.isNotBlank() || allowBlank) &&
                    body.encodeToByteArray().size <= 48000,
            ) {
                Text(stringResource(R.string.encryption_edit_save))
            }
        },
        dismissButton = {
            Button(
                onClick = onDismiss,
                enabled = !saving,
            ) {
                // Cancel is disabled while saving, and onDismissRequest is ignored during a save,
                // so an in-flight edit cannot be abandoned by closing.
                Text(stringResource(android.R.string.cancel))
            }
        },
        onDismissRequest = {
            if (!saving) onDismiss()
        },
        properties = DialogProperties(
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn,
        ),
    )
}
