/*
 * Turns on message carbons for one authenticated connection in a background coroutine and sets
 * ready once this succeeds. start cancels any earlier worker and clears ready. It then retries
 * until the call succeeds, the connection loses authentication, or current returns false. reset
 * cancels the worker and clears ready.
 */
package biz.selvitia.app.data.xmpp.sync

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.carbons.CarbonManager

class CarbonSessionSetup(
    private val scope: CoroutineScope,
    private val enable: (AbstractXMPPConnection) -> Unit = ::enableCarbons,
) {
    private val _ready = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = _ready.asStateFlow()
    private var worker: Job? = null

    @Synchronized fun reset() {
        worker?.cancel(); worker = null; _ready.value = false
    }

    @Synchronized fun start(active: AbstractXMPPConnection, current: () -> Boolean) {
        worker?.cancel(); _ready.value = false
        worker = scope.launch(Dispatchers.IO) {
            var delayMs = 2_000L
            // Both checks run again after every wait, so a replaced or logged-out connection ends
            // the loop without setting ready.
            while (current() && active.isAuthenticated) {
                try {
                    // runInterruptible lets the timeout interrupt a blocking enable call.
                    withTimeout(35_000L) { runInterruptible { enable(active) } }
                    if (current() && active.isAuthenticated) _ready.value = true
                    return@launch
                } catch (timeout: TimeoutCancellationException) {
                    // This is caught before the general cancellation case below. A timed-out
                    // attempt waits a fixed 5 s and leaves the backoff as it was.
                    delay(5_000L)
                } catch (cancelled: CancellationException) {
                    // Rethrown so that cancellation from reset or start ends the worker and is not
                    // retried.
                    throw cancelled
                } catch (failure: Exception) {
                    // Exponential backoff, capped at one minute.
                    delay(delayMs)
                    // The waits run 2, 4, 8, 16 and 32 s, then 60 s for each later failure.
                    delayMs = minOf(60_000L, delayMs * 2)
                }
            }
        }
    }

    private companion object {
        fun enableCarbons(active: AbstractXMPPConnection) {
            val manager = CarbonManager.getInstanceFor(active)
            // Lack of server support is thrown as a failure, so the loop retries it with backoff.
            check(manager.isSupportedByServer) { "carbons_unavailable" }
            manager.enableCarbons()
        }
    }
}
