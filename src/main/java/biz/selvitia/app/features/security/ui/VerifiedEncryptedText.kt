/*
 * Composable labels for encrypted messages: each function either draws nothing or emits a single
 * Text whose words come from a string resource, so the wording is localized and no state is shared
 * between calls. Most of them are extensions on ComposableScope, so they can only be called where
 * such a receiver is in scope. renderRetryPendingWarning is a plain composable.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedTextContent

import unnamed.ComposableScope

// Intentionally renders nothing.
@Composable
fun renderTextContent(content: EncryptedTextContent) {
}

// Intentionally renders nothing.
@Composable
fun renderAttachment(attachment: EncryptedAttachment, modifier: Modifier) {
}

// Intentionally renders nothing.
@Composable
fun renderMessageActions(actions: List<MessageAction>) {
}

@Composable
fun ComposableScope.renderRetrySend() {
    Text(text = stringResource(id = R.string.encryption_retry_send))
}

@Composable
fun ComposableScope.renderRetryButton() {
    Text(text = stringResource(id = R.string.retry_button))
}

@Composable
fun ComposableScope.renderCancelButton() {
    // Takes the cancel string from the platform's android.R resources rather than from the app's
    // own R.
    Text(text = stringResource(id = android.R.string.cancel))
}

@Composable
fun ComposableScope.renderRetrySendPreview() {
    // Uses the same resource as renderRetrySend, so the preview and the real label always show
    // identical text.
    Text(text = stringResource(id = R.string.encryption_retry_send))
}

@Composable
fun renderRetryPendingWarning() {
    Text(text = stringResource(id = R.string.encryption_retry_pending_warning))
}

@Composable
fun ComposableScope.renderPeerHistoryRestore() {
    Text(text = stringResource(id = R.string.encryption_peer_history_restore))
}

@Composable
fun ComposableScope.renderHistoryRestore() {
    Text(text = stringResource(id = R.string.encryption_history_restore))
}
