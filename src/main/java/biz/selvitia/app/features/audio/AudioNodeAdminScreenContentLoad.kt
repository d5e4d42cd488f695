/*
 * Sends one audio node admin request over an XMPP connection, which may carry a lifecycle, add or
 * configure change, and writes the outcome into Compose state. A snapshot is published only if the
 * connection and binding are still current; any other error sets failed, and busy is cleared on
 * every exit.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

@Suppress("TooGenericExceptionCaught")
internal suspend fun loadAdminNodes(
    connection: AbstractXMPPConnection,
    binding: AudioAdminBinding,
    change: AudioNodeLifecycleChange?,
    add: AudioNodeAddChange?,
    configure: AudioNodeConfigureChange?,
    manager: XmppManager,
    snapshot: MutableState<AudioNodeAdminSnapshot?>,
    failed: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    try {
        val next = AudioNodeAdminIq.request(
            connection = connection,
            binding = binding,
            requestFunction = { bindingIfCurrent(manager, connection) },
            change = change,
            add = add,
            configure = configure,
        )
        // Only publish the result if the connection and binding are still the current ones.
        if (manager.connection === connection && bindingFor(connection) == binding) snapshot.value = next
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so the coroutine ends rather than being shown as a failure.
        throw exception
    } catch (_: Exception) {
        failed.value = true
        // When a change was sent, the old snapshot is dropped because the server state is unknown;
        // a failed plain load keeps it.
        if (change != null || add != null || configure != null) snapshot.value = null
    } finally {
        busy.value = false
    }
}

/**
 * Compares by identity, so a reconnect with a new connection object yields null.
 */
private fun bindingIfCurrent(manager: XmppManager, connection: AbstractXMPPConnection): AudioAdminBinding? {
    return if (manager.connection === connection) bindingFor(connection) else null
}
