/*
 * Runs one audio-admin IQ request over a captured connection and binding, optionally carrying a
 * policy update and an expected revision, then writes the outcome into shared Compose states.
 * Every state write, whether on success, on failure or in finally, is guarded by the same check.
 * The manager must still hold this exact connection, and its binding must equal the captured one,
 * so a reply arriving after a reconnect or rebinding changes nothing.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

// Fragt den Audio-Admin-Snapshot ab und setzt danach die Zielfelder zurück.
private class RequestAction(
    private val connection: AbstractXMPPConnection,
    private val captured: AudioAdminBinding,
    private val update: AudioAdminPolicy?,
    private val expected: Long?,
    private val manager: XmppManager,
    private val snapshot: MutableState<AudioAdminSnapshot?>,
    private val editingTarget: MutableState<AudioAdminTarget?>,
    private val pendingTarget: MutableState<ConfirmedAudioTarget?>,
    private val targetJid: MutableState<String>,
    private val targetBirth: MutableState<String>,
    private val targetExpiry: MutableState<String>,
    private val targetDays: MutableState<String>,
    private val targetVisible: MutableState<AudioAdminTargetFlag>,
    private val targetEnabled: MutableState<AudioAdminTargetFlag>,
    private val failed: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
) {
    // Zustände werden nur geändert, solange die Verbindung aktiv ist und ihre Bindung der erfassten entspricht.
    suspend operator fun invoke() {
        try {
            // The lambda reports the current binding for AudioAdminIq.request to consult, or null
            // once the manager holds a different connection.
            val received = AudioAdminIq.request(
                connection,
                captured,
                { connectionBinding(manager, connection) },
                update,
                expectedRevision = expected,
            )
            if (
                manager.connection === connection &&
                connection.audioAdminBinding() == captured
            ) {
                // On success the fresh snapshot replaces the old one and the whole target form is
                // reset. Nothing is left under edit or pending, the JID is empty, the three
                // numeric fields hold the text "0" and both flags are Allow.
                snapshot.value = received
                editingTarget.value = null
                pendingTarget.value = null
                targetJid.value = ""
                targetBirth.value = "0"
                targetExpiry.value = "0"
                targetDays.value = "0"
                targetVisible.value = AudioAdminTargetFlag.Allow
                targetEnabled.value = AudioAdminTargetFlag.Allow
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown before the generic handler, so it still propagates instead
            // of being recorded as a failure.
            throw cancelled
        } catch (error: Exception) {
            if (
                manager.connection === connection &&
                connection.audioAdminBinding() == captured
            ) {
                failed.value = true
                // A failed read (update is null) keeps the previous snapshot, while a failed
                // update clears it.
                if (update != null) {
                    snapshot.value = null
                }
            }
        } finally {
            if (
                manager.connection === connection &&
                connection.audioAdminBinding() == captured
            ) {
                // Runs after success, failure and cancellation alike, but a request whose
                // connection or binding is no longer current leaves busy untouched.
                busy.value = false
            }
        }
    }

    companion object {
        /**
         * Compares by reference: the binding is returned only while the manager points at this
         * very connection object, otherwise null.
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
