/*
 * Sends one target mutation through AudioAdminIq.request, pinned to an expected generation, and
 * stores the returned snapshot. Like the plain request path, it sets busy and clears failed up
 * front. It writes results, failure or the busy reset only while the connection and binding
 * captured at the start are still current. After a successful non-delete mutation, the target form
 * is cleared to an empty JID, "0" numbers and Allow flags.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun audioAdminRequestTargetLambda(
    connection: AbstractXMPPConnection,
    captured: AudioAdminBinding,
    mutation: AudioAdminTargetMutation,
    expected: Long,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    snapshot: MutableState<AudioAdminSnapshot?>,
    targetJid: MutableState<String>,
    targetBirth: MutableState<String>,
    targetExpiry: MutableState<String>,
    targetDays: MutableState<String>,
    targetVisible: MutableState<AudioAdminTargetFlag?>,
    targetEnabled: MutableState<AudioAdminTargetFlag?>,
    editingTarget: MutableState<AudioAdminTarget?>,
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
            target = mutation,
            expectedGeneration = expected,
        )
        // Stale replies are dropped here, and the finally block then also leaves busy alone.
        if (!manager.isCurrentTargetRequest(connection, captured)) return
        snapshot.value = state
        // Delete keeps the entered target fields and editingTarget as they were, while every other
        // operation resets them.
        if (mutation.operation != AudioAdminTargetOperation.Delete) {
            targetJid.value = ""
            targetBirth.value = "0"
            targetExpiry.value = "0"
            targetDays.value = "0"
            targetVisible.value = AudioAdminTargetFlag.Allow
            targetEnabled.value = AudioAdminTargetFlag.Allow
            editingTarget.value = null
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        if (manager.isCurrentTargetRequest(connection, captured)) {
            failed.value = true
        }
    } finally {
        // Clearing busy only while still current stops an older request from switching off a newer
        // request's busy flag.
        if (manager.isCurrentTargetRequest(connection, captured)) {
            busy.value = false
        }
    }
}

private fun XmppManager.isCurrentTargetRequest(
    connection: AbstractXMPPConnection,
    captured: AudioAdminBinding,
): Boolean = this.connection === connection && binding(connection) == captured
