/*
 * Looks up the remote ad-hoc command for a JID and node, runs it, and passes the result into the
 * shared Compose state. A failed lookup or execution becomes an Error state carrying a string
 * resource.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import org.jivesoftware.smackx.commands.RemoteCommand

internal class AdminCommandStarter(
    private val xmppManager: XmppManager,
    private val jid: String,
    private val node: String,
    private val state: MutableState<AdHocState>,
) {
    /**
     * Only an Executing state is cleared, so an Error or result state set during start() survives
     * the finally block.
     */
    private fun resetExecuting() {
        if (state.value is AdHocState.Executing) {
            state.value = AdHocState.Idle
        }
    }

    suspend fun start() {
        try {
            val command: RemoteCommand? = xmppManager.getRemoteCommand(jid, node)
            if (command != null) {
                runAdminCommand { command.execute() }
                processCommandState(state, command)
            } else {
                state.value = AdHocState.Error(R.string.command_initialize_failed)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.value = AdHocState.Error(R.string.execution_failed_error, safeAdminCommandDetail(e))
        } finally {
            resetExecuting()
        }
    }
}
