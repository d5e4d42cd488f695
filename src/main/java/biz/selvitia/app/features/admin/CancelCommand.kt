/*
 * Cancels the remote command through runAdminCommand, then resets the shared state to Idle even
 * when cancelling fails.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.jivesoftware.smackx.commands.RemoteCommand

private class CancelCommand(
    private val command: RemoteCommand,
    private val stateDelegate: MutableState<AdHocState>,
) {
    suspend operator fun invoke() {
        try {
            runAdminCommand { command.cancel() }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            // A failed cancel is ignored; the state is reset either way.
        }
        stateDelegate.value = AdHocState.Idle
    }

}
