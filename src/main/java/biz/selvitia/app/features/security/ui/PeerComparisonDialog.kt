/*
 * Runs a secure dialog where the user checks a peer by comparing a code and typing it back to
 * confirm. The check button in the body creates a session through the factory on first use, stores
 * it, verifies its owner and asks it for a comparison review. The review's code and an input field
 * then appear. The confirm button is enabled only when online, idle, not failed and the review
 * accepts the typed text; it then confirms through the same session and calls onConfirmed. All
 * state holders are created here, keyed on owner and peer, and passed into the body so both
 * buttons share them.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy

import biz.selvitia.app.R
import biz.selvitia.app.features.security.peers.PeerComparisonReview
import biz.selvitia.app.features.security.peers.PeerComparisonSession

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Changing owner or peer discards the review, session, input and both flags, because every
 * remembered holder is keyed on that pair.
 */
@Composable
fun PeerComparisonDialog(
    owner: String,
    peer: String,
    online: Boolean,
    sessionFactory: () -> PeerComparisonSession,
    onDismiss: () -> Unit,
    onConfirmed: () -> Unit,
    onRetry: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    val review = remember(owner, peer) { mutableStateOf<PeerComparisonReview?>(null) }
    // Empty until the first successful check, then reused by later checks and by confirm.
    val session = remember(owner, peer) { mutableStateOf<PeerComparisonSession?>(null) }
    val input = remember(owner, peer) { mutableStateOf("") }
    val failed = remember(owner, peer) { mutableStateOf(false) }
    // Set while either coroutine runs; the check, restart, confirm buttons and the field all
    // disable on it.
    val busy = remember(owner, peer) { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    val current = review.value ?: return@Button
                    val comparison = input.value
                    input.value = ""
                    busy.value = true
                    scope.launch {
                        // The typed text was captured and cleared before launch, so matches turns
                        // false and confirm stays disabled during the call. A review is only
                        // stored after the session is, so requireNotNull normally passes; if not,
                        // its exception lands in the generic catch.
                        try {
                            requireNotNull(session.value)
                                .confirm(current, comparison)
                            // Clearing the review hides the code and field and keeps confirm
                            // disabled after success.
                            review.value = null
                            onConfirmed()
                        } catch (error: CancellationException) {
                            // Rethrown so cancellation of the composition scope, such as the
                            // dialog leaving the screen, is not shown as a failure.
                            throw error
                        } catch (e: Exception) {
                            // Failure blocks confirm and the field until the check button runs
                            // again, which resets this flag.
                            failed.value = true
                        } finally {
                            // Runs on every outcome, so a throw never leaves the buttons stuck
                            // disabled.
                            busy.value = false
                        }
                    }
                },
                modifier = Modifier.testTag("peer-comparison-confirm"),
                enabled = online &&
                        !busy.value &&
                        !failed.value &&
                        review.value?.matches(input.value) == true,
            ) { Text(stringResource(R.string.encryption_confirm)) }
        },
        dismissButton = {
            renderPeerComparisonCloseButton(onDismiss)
        },
        title = {
            Text(stringResource(R.string.encryption_peer_title))
        },
        text = {
            renderDialogBody(
                peer = peer,
                onRetry = onRetry,
                online = online,
                busy = busy,
                failed = failed,
                input = input,
                review = review,
                scope = scope,
                session = session,
                sessionFactory = sessionFactory,
                owner = owner,
            )
        },
        properties = DialogProperties(
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn,
        ),
    )

}

/**
 * Only forwards onDismiss; clicking outside does nothing because the dialog properties turn that
 * off.
 */
@Composable
private fun renderPeerComparisonCloseButton(onDismiss: () -> Unit) {
    Button(onClick = onDismiss, modifier = Modifier.testTag("peer-comparison-close")) {
        Text(stringResource(R.string.button_close))
    }
}

@Composable
private fun renderDialogBody(
    peer: String,
    onRetry: (() -> Unit)?,
    online: Boolean,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    input: MutableState<String>,
    review: MutableState<PeerComparisonReview?>,
    scope: CoroutineScope,
    session: MutableState<PeerComparisonSession?>,
    sessionFactory: () -> PeerComparisonSession,
    owner: String,
) {
    SensitiveDialogAutofill()
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Forced left-to-right so the identifier keeps its character order under right-to-left
        // locales.
        Text(
            peer,
            style = TextStyle(textDirection = TextDirection.Ltr),
        )
        Text(stringResource(R.string.encryption_peer_hint))
        Text(stringResource(R.string.encryption_app_unverified))
        // Shown only when a retry callback was supplied.
        if (onRetry != null) {
            Button(onClick = onRetry, enabled = online && !busy.value) {
                Text(stringResource(R.string.encryption_restart_handshake))
            }
        }
        if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        // The code and input field exist only while a review is held, so there is nothing to type
        // before a check succeeds.
        review.value?.code?.let {
            Text(
                it,
                style = TextStyle(fontFamily = FontFamily.Monospace, textDirection = TextDirection.Ltr),
            )
            TextField(
                value = input.value,
                onValueChange = { input.value = it.take(128) },
                modifier = Modifier.testTag("peer-comparison-input"),
                enabled = online && !busy.value && !failed.value,
                textStyle = TextStyle(textDirection = TextDirection.Ltr),
                label = { Text(stringResource(R.string.encryption_peer_code)) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                singleLine = true,
            )
        }
        if (!online) Text(stringResource(R.string.encryption_offline))
        if (failed.value) {
            Text(
                stringResource(R.string.encryption_peer_failed),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // Every check first clears the failure, input and old review, so a stale code can never be
        // confirmed against a new review.
        Button(
            onClick = {
                busy.value = true
                failed.value = false
                input.value = ""
                review.value = null
                scope.launch {
                    try {
                        // An existing session is reused; otherwise the factory runs on the IO
                        // dispatcher and its result is stored even if the later owner check fails.
                        val active = session.value
                            ?: withContext(Dispatchers.IO) { sessionFactory() }
                                .also { session.value = it }
                        // A session for a different owner throws IllegalArgumentException, which
                        // is handled as a failure and leaves no review.
                        require(active.owner == owner)
                        // A non-null result shows the code and field.
                        review.value = active.prepareComparison(peer)
                    } catch (error: CancellationException) {
                        throw error
                    } catch (e: Exception) {
                        failed.value = true
                    } finally {
                        busy.value = false
                    }
                }
            },
            modifier = Modifier.testTag("peer-comparison-check"),
            enabled = online && !busy.value,
        ) { Text(stringResource(R.string.encryption_peer_check)) }
    }

}
