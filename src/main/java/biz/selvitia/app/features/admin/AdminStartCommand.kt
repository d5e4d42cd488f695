/*
 * Runs a remote ad-hoc command as a suspend call and reports every outcome through a Compose state
 * holder instead of return values or thrown errors, except cancellation.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import org.jivesoftware.smackx.commands.RemoteCommand

/**
 * Starts an Ad-Hoc command via the [XmppManager].
 *
 * 1. Retrieves the [RemoteCommand] instance for [jid] and [node].
 * 2. Calls [RemoteCommand.execute] to start the command.
 * 3. Updates [state] from the command's response.
 *
 * If the command cannot be retrieved or fails, [state] is set to an error.
 * A state still left as executing is reset to idle afterwards.
 *
 * @param xmppManager The XMPP connection manager.
 * @param jid         The server or account JID to send the command to.
 * @param node        The command node identifier.
 * @param state       The mutable state holder for the current [AdHocState].
 */
internal suspend fun startAdminCommand(
    xmppManager: XmppManager,
    jid: String,
    node: String,
    state: MutableState<AdHocState>
) {
    try {
        val command = xmppManager.getRemoteCommand(jid, node)
        if (command != null) {
            runAdminCommand {
                command.execute()
            }
            // Reached only when execute returned normally, since any exception skips it and lands
            // in the generic error branch.
            processCommandState(state, command)
        } else {
            state.value = AdHocState.Error(R.string.command_initialize_failed)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops as requested instead of being reported
        // as an execution failure.
        throw e
    } catch (e: Exception) {
        state.value = AdHocState.Error(R.string.execution_failed_error)
    } finally {
        // The finally block runs on success, failure and cancellation alike, and it resets only a
        // lingering Executing state, so Error and other final states stay visible.
        if (state.value is AdHocState.Executing) {
            state.value = AdHocState.Idle
        }
    }
}
