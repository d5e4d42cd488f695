/*
 * Runs one audio node admin request and mirrors its progress into Compose states. It sets busy,
 * passes the optional lifecycle, add and configure changes to AudioNodeAdminIq.request, and stores
 * the snapshot only if the manager still holds the same connection and binding.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun audioNodeAdminLoad(
    connection: AbstractXMPPConnection,
    binding: AudioAdminBinding,
    change: AudioNodeLifecycleChange?,
    add: AudioNodeAddChange?,
    configure: AudioNodeConfigureChange?,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    snapshotState: MutableState<AudioNodeAdminSnapshot>,
    bindingOf: (AbstractXMPPConnection) -> AudioAdminBinding?,
) {
    busy.value = true
    failed.value = false
    try {
        // The lambda re-reads the binding, but yields null once the manager holds another
        // connection.
        val snapshot = AudioNodeAdminIq.request(
            connection,
            binding,
            { if (manager.connection === connection) bindingOf(connection) else null },
            change,
            add,
            configure,
        )
        // Only publish the result while the connection and its binding are still current.
        if (manager.connection === connection && bindingOf(connection) == binding) {
            snapshotState.value = snapshot
        }
    } catch (cause: CancellationException) {
        // This is rethrown so coroutine cancellation propagates instead of being reported as a
        // failure.
        throw cause
    } catch (e: Exception) {
        failed.value = true
    } finally {
        busy.value = false
    }
}
