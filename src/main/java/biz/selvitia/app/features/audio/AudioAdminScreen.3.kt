package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection
import unnamed.h40
import unnamed.qj
import unnamed.si2
import unnamed.v76

// Binds only an authenticated connection whose bare JID is "owner@" its own service domain.
internal fun binding(connection: AbstractXMPPConnection): AudioAdminBinding? {
    // A connection with no user yet yields null before any other check.
    val bareOwner = connection.user?.asBareJid()?.toString() ?: return null
    val serviceDomain = connection.xmppServiceDomain.toString()
    if (!connection.isAuthenticated || bareOwner != "owner@$serviceDomain") {
        return null
    }
    // The identity hash records which connection instance produced the binding; such hashes are
    // not guaranteed unique.
    return AudioAdminBinding(
        serviceDomain,
        bareOwner,
        System.identityHashCode(connection),
    )
}

@Composable
private fun AudioAdminConfirmDialogBody(mutation: AudioAdminTargetMutation) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Argument order must match the placeholders in audio_admin_target_confirm_body.
        v76.b(
            stringResource(
                R.string.audio_admin_target_confirm_body,
                mutation.target.target,
                targetFlagLabel(mutation.target.visible),
                targetFlagLabel(mutation.target.enabled),
                mutation.target.expiresAt,
            ),
        )
        // An empty or whitespace-only reason adds no second line.
        if (mutation.reason.isNotBlank()) {
            v76.b(mutation.reason)
        }
    }
}

@Composable
private fun AudioAdminContentBody(
    manager: XmppManager,
    scope: CoroutineScope,
    snapshot: MutableState<AudioAdminPolicySnapshot?>,
    preset: MutableState<AudioAdminTargetPreset>,
    targetJid: MutableState<String>,
    visible: MutableState<String>,
    enabled: MutableState<String>,
    expiresAt: MutableState<String>,
    reason: MutableState<String>,
    loading: MutableState<Boolean>,
    targetBusy: MutableState<Boolean>,
    success: MutableState<Boolean>,
    error: MutableState<AudioAdminError?>,
    targetConfirm: MutableState<ConfirmedAudioTarget?>,
    target: ConfirmedAudioTarget,
    label: @Composable () -> Unit,
) {
    h40.a({
        // Clear the pending confirmation first. The confirmed value is passed separately as
        // target, so the request does not depend on targetConfirm still holding it.
        targetConfirm.value = null
        requestTarget(
            manager,
            scope,
            snapshot,
            preset,
            targetJid,
            visible,
            enabled,
            expiresAt,
            reason,
            loading,
            targetBusy,
            success,
            error,
            targetConfirm,
            target,
        )
    }) { label() }
}

@Composable
private fun AudioAdminConfirmDismissButton(
    targetConfirm: MutableState<ConfirmedAudioTarget?>,
    label: @Composable () -> Unit,
) {
    // Dismissing only clears the pending confirmation; no request is sent.
    h40.d({ targetConfirm.value = null }) { label() }
}

// Top bar; its navigation icon calls onDismiss.
@Composable
private fun AudioAdminContentDialogs(
    onDismiss: () -> Unit,
    title: @Composable () -> Unit,
    icon: @Composable () -> Unit,
) {
    qj.b(title, Modifier, { AudioAdminContentNoticeRow(onDismiss, icon) })
}

@Composable
private fun AudioAdminContentNoticeRow(onDismiss: () -> Unit, icon: @Composable () -> Unit) {
    si2.c(onDismiss) { icon() }
}
