/*
 * Sends one target mutation with a required expected revision over a captured connection and
 * binding, and applies the snapshot returned in reply. Each state write is guarded by the check
 * that the manager still holds this connection and its binding still equals the captured one, so
 * late replies from an old connection are ignored. Success replaces the snapshot and may reset the
 * form. Failure marks the failure and clears the snapshot and the pending target, and busy is
 * cleared in every case.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

// Sendet eine Zieländerung und übernimmt den zurückgelieferten Snapshot.
private class RequestTargetAction(
    private val connection: AbstractXMPPConnection,
    private val captured: AudioAdminBinding,
    private val mutation: AudioAdminTargetMutation,
    private val expected: Long,
    private val manager: XmppManager,
    private val snapshot: MutableState<AudioAdminSnapshot?>,
    private val targetJid: MutableState<String>,
    private val targetBirth: MutableState<String>,
    private val targetExpiry: MutableState<String>,
    private val targetDays: MutableState<String>,
    private val targetVisible: MutableState<AudioAdminTargetFlag>,
    private val targetEnabled: MutableState<AudioAdminTargetFlag>,
    private val targetReason: MutableState<String>,
    private val editingTarget: MutableState<AudioAdminTarget?>,
    private val failed: MutableState<Boolean>,
    private val pendingTarget: MutableState<ConfirmedAudioTarget?>,
    private val busy: MutableState<Boolean>,
) {
    // Nach einer Änderung außer Delete werden die Eingabefelder zurückgesetzt.
    suspend operator fun invoke() {
        try {
            // The mutation goes out as targetAdmission, together with the lambda that yields the
            // current binding, or null once the manager has switched connections.
            val received = AudioAdminIq.request(
                connection,
                captured,
                { connectionBinding(manager, connection) },
                targetAdmission = mutation,
                expectedRevision = expected,
            )
            if (
                manager.connection === connection &&
                connection.audioAdminBinding() == captured
            ) {
                snapshot.value = received
                // After a Delete all form fields, including editingTarget, keep their values.
                // Every other operation clears the fields, including the reason, and ends editing.
                // pendingTarget is not touched on success.
                if (mutation.operation != AudioAdminTargetOperation.Delete) {
                    targetJid.value = ""
                    targetBirth.value = "0"
                    targetExpiry.value = "0"
                    targetDays.value = "0"
                    targetVisible.value = AudioAdminTargetFlag.Allow
                    targetEnabled.value = AudioAdminTargetFlag.Allow
                    targetReason.value = ""
                    editingTarget.value = null
                }
            }
        } catch (cancelled: CancellationException) {
            // Rethrown first so coroutine cancellation is not reported through failed or allowed
            // to clear the snapshot.
            throw cancelled
        } catch (error: Exception) {
            if (
                manager.connection === connection &&
                connection.audioAdminBinding() == captured
            ) {
                // Any failed mutation, whatever its operation, drops both the snapshot and the
                // confirmed pending target.
                failed.value = true
                snapshot.value = null
                pendingTarget.value = null
            }
        } finally {
            if (
                manager.connection === connection &&
                connection.audioAdminBinding() == captured
            ) {
                // Reached on every exit path, but only the still-current connection and binding
                // get busy cleared.
                busy.value = false
            }
        }
    }

    companion object {
        /**
         * Returns the binding only while manager.connection is this same object by reference,
         * otherwise null.
         */
        private fun connectionBinding(
            manager: XmppManager,
            connection: AbstractXMPPConnection,
        ): AudioAdminBinding? =
            if (manager.connection !== connection) {
                null
            } else {
                connection.audioAdminBinding()
            }
    }
}
