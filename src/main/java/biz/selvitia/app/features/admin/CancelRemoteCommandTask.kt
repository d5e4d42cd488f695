/*
 * Cancels a running remote ad-hoc command through runAdminCommand, then sets the shared state back
 * to AdHocState.Idle whether the cancel succeeded or failed.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.jivesoftware.smackx.commands.RemoteCommand

private class CancelRemoteCommandTask(
    private val command: RemoteCommand,
    private val state: MutableState<AdHocState>,
) {
    suspend operator fun invoke() {
        try {
            runAdminCommand {
                command.cancel()
            }
        } catch (cancel: CancellationException) {
            // Coroutine cancellation is rethrown so it propagates; in that case the state is left
            // unchanged rather than reset to Idle.
            throw cancel
        } catch (e: Exception) {
            // Failures are ignored; the state is reset to idle either way.
        }
        state.value = AdHocState.Idle
    }
}
