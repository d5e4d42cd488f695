/*
 * Runs one admin IQ request for a captured binding and copies the answer into Compose state. It
 * sets busy, awaits AudioAdminIq.request, then stores the snapshot and resets the target-edit
 * fields, but only if isCurrentRequest still holds afterwards. Errors set failed under the same
 * check, so a request outlived by a connection or binding change leaves all state to whatever
 * replaced it.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun audioAdminRequestLambda(
    connection: AbstractXMPPConnection,
    captured: AudioAdminBinding,
    policy: AudioAdminPolicy,
    expected: Long?,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    snapshot: MutableState<AudioAdminSnapshot?>,
    editingTarget: MutableState<AudioAdminTarget?>,
    pendingTarget: MutableState<AudioAdminTargetMutation?>,
    targetJid: MutableState<String>,
    targetBirth: MutableState<String>,
    targetExpiry: MutableState<String>,
    targetDays: MutableState<String>,
    targetVisible: MutableState<AudioAdminTargetFlag?>,
    targetEnabled: MutableState<AudioAdminTargetFlag?>,
) {
    busy.value = true
    failed.value = false
    try {
        val state = AudioAdminIq.request(
            connection = connection,
            binding = captured,
            // Resolves the binding only while this connection is still the manager's current one
            request = {
                if (manager.connection !== connection) null else binding(connection)
            },
            policy = policy,
            expectedGeneration = expected,
        )
        // A connection or binding change during the await discards the result, so a late reply
        // cannot overwrite state belonging to the newer session.
        if (!manager.isCurrentRequest(connection, captured)) return
        snapshot.value = state
        editingTarget.value = null
        pendingTarget.value = null
        targetJid.value = ""
        targetBirth.value = "0"
        targetExpiry.value = "0"
        targetDays.value = "0"
        targetVisible.value = AudioAdminTargetFlag.Allow
        targetEnabled.value = AudioAdminTargetFlag.Allow
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine ends normally instead of showing up as a
        // failed request.
        throw e
    } catch (_: Exception) {
        if (manager.isCurrentRequest(connection, captured)) failed.value = true
    } finally {
        if (manager.isCurrentRequest(connection, captured)) busy.value = false
    }
}

/**
 * The connection must be the very same instance, while the binding is compared by equality against
 * the one captured before sending.
 */
internal fun XmppManager.isCurrentRequest(
    connection: AbstractXMPPConnection,
    captured: AudioAdminBinding,
): Boolean = this.connection === connection && binding(connection) == captured
