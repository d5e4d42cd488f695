package biz.selvitia.app.features.roomactivity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomActivityPanelState(
    private val request: suspend (action: String, data: Map<String, String>) -> RoomServiceReply?,
    private val scope: CoroutineScope,
) {
    var reply by mutableStateOf<RoomServiceReply?>(null)
        private set
    var busy by mutableStateOf(false)
        private set
    var failed by mutableStateOf(false)
        private set
    private var generation = 0L

    /**
     * Loops until the calling coroutine is cancelled, issuing one read every 1.5 s. Polls are
     * skipped while a write is pending.
     */
    suspend fun poll(action: String) {
        while (true) {
            // A write started during the request makes this poll result stale.
            val startedGeneration = generation
            if (!busy) {
                try {
                    val fresh = request(action, emptyMap())
                    // A write still running takes priority over this result, even when the
                    // generation matches. Only the failure of a poll that had nothing to show is
                    // cleared; a failed write stays reported.
                    if (!busy && startedGeneration == generation) { if (reply == null) failed = false; reply = fresh }
                } catch (error: CancellationException) {
                    // Rethrown so cancellation ends the loop instead of counting as a failed poll.
                    throw error
                } catch (_: Exception) {
                    // A failed poll keeps the last reply on screen and only sets failed when
                    // nothing was ever shown.
                    if (reply == null) failed = true
                }
            }
            delay(1500)
        }
    }

    fun write(action: String, data: Map<String, String>) {
        // One write at a time; extra calls while busy are dropped.
        if (busy) return
        busy = true
        failed = false; generation++
        scope.launch {
            try { reply = request(action, data) }
            catch (error: CancellationException) { throw error }
            catch (_: Exception) { failed = true }
            finally { busy = false }
        }
    }
}
