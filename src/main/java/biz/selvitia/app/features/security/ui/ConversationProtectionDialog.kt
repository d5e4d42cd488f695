/*
 * Picks one of two peer-verification dialogs for one conversation account and closes itself when
 * that account stops being the signed-in one. A remembered flag chooses the view: the comparison
 * dialog's retry sets it to show the continuity dialog, and the continuity dialog's completion
 * clears it back. Both dialogs get factories that build their workflow from the manager when
 * called. Dismissing either dialog first invalidates the encrypted projection, while a confirmed
 * comparison dismisses directly without invalidating.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.invalidateEncryptedProjection
import biz.selvitia.app.data.xmpp.peerComparison
import biz.selvitia.app.features.security.peers.PeerComparisonSession
import biz.selvitia.app.features.security.peers.PeerKeyWorkflow

/**
 * Shows either the peer comparison dialog or the peer continuity dialog for
 * [exactBareJid]. The dialog is dismissed when the authenticated account no
 * longer matches [exactBareJid].
 */
@Composable
fun ConversationProtectionDialog(
    manager: XmppManager,
    exactBareJid: String,
    localSenderValidationState: String,
    onDismiss: () -> Unit,
) {
    val authenticatedJid by manager.authenticatedUserJid.collectAsState()
    val connectionState by manager.connectionState.collectAsState()
    // True only when the signed-in account equals the exact JID and the connection is
    // authenticated; a matching JID while the connection is in any other state yields false.
    val currentAuthenticatedSender =
        authenticatedJid == exactBareJid && connectionState is XmppManager.ConnectionState.Authenticated
    // Keyed on both inputs, so a new JID or validation state resets the view to the comparison
    // dialog.
    val showingContinuity = remember(exactBareJid, localSenderValidationState) {
        mutableStateOf(false)
    }
    // Close the dialog once the authenticated account no longer matches.
    LaunchedEffect(authenticatedJid) {
        if (authenticatedJid != exactBareJid) onDismiss()
    }
    // The effect runs after composition, so this return keeps either dialog from showing for a
    // mismatched account before onDismiss takes effect.
    if (authenticatedJid != exactBareJid) return
    val invalidateAndDismiss = { invalidateProjectionAndDismiss(manager, exactBareJid, onDismiss) }
    if (showingContinuity.value) {
        PeerContinuityDialog(
            owner = exactBareJid,
            peer = localSenderValidationState,
            isOnline = currentAuthenticatedSender,
            factory = { peerKeyWorkflowFor(manager, exactBareJid) },
            onComplete = { clearDialogFlag(showingContinuity) },
            onDismiss = invalidateAndDismiss,
        )
    } else {
        PeerComparisonDialog(
            owner = exactBareJid,
            peer = localSenderValidationState,
            online = currentAuthenticatedSender,
            sessionFactory = { peerComparisonSessionFor(manager, exactBareJid) },
            onConfirmed = onDismiss,
            onDismiss = invalidateAndDismiss,
            onRetry = { setDialogFlag(showingContinuity) },
        )
    }
}

private fun peerComparisonSessionFor(
    manager: XmppManager,
    exactBareJid: String,
): PeerComparisonSession = manager.peerComparison(exactBareJid)

/**
 * Same call as the comparison factory; here its result is typed as PeerKeyWorkflow for the
 * continuity dialog.
 */
private fun peerKeyWorkflowFor(
    manager: XmppManager,
    exactBareJid: String,
): PeerKeyWorkflow = manager.peerComparison(exactBareJid)

/**
 * Invalidates the encrypted projection for [exactBareJid], then dismisses.
 */
private fun invalidateProjectionAndDismiss(
    manager: XmppManager,
    exactBareJid: String,
    onDismiss: () -> Unit,
) {
    manager.invalidateEncryptedProjection(exactBareJid)
    onDismiss()
}

private fun clearDialogFlag(showingContinuity: MutableState<Boolean>) {
    showingContinuity.value = false
}

private fun setDialogFlag(showingContinuity: MutableState<Boolean>) {
    showingContinuity.value = true
}
