package biz.selvitia.app.features.audio

import android.os.SystemClock
import biz.selvitia.app.data.xmpp.storeCallHistory

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import org.jivesoftware.smack.AbstractXMPPConnection

// Reads the next page of call history for one connection and binding.
// Results are dropped when the connection's binding changed meanwhile.
internal class HistoryRefresh(
    private val connection: AbstractXMPPConnection,
    private val binding: AudioPolicyBinding,
    private val controller: VoiceCallController
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val records = AudioAccessIq.requestCallHistory(
                connection = connection,
                binding = binding,
                currentBinding = { controller.currentBinding(connection) },
                afterAt = controller.historyCursor.time,
                afterId = controller.historyCursor.id
            )
            // The binding is checked again after the request and after storing, so an old binding
            // never stores records or moves the cursor.
            if (controller.currentBinding(connection) != binding) return
            controller.manager.storeCallHistory(connection = connection, binding = binding, events = records)
            if (controller.currentBinding(connection) != binding) return
            // The cursor moves only after storing succeeds; a failed store rereads the same page.
            controller.historyCursor = controller.historyCursor.after(records)
            // A full page of 50 is read again at once; otherwise wait 15 s.
            controller.historyNextRead =
                if (controller.forceHistoryRead) {
                    // A pending forced read makes the next read due at once.
                    0
                } else {
                    SystemClock.elapsedRealtime() + if (records.size == 50) 0 else 15_000
                }
        } catch (cancellation: CancellationException) {
            // Rethrown so cancellation is not counted as a failure with a backoff.
            throw cancellation
        } catch (failure: Exception) {
            // Back off for 30 s after a failed read.
            if (controller.historyBinding == binding) {
                controller.historyNextRead = SystemClock.elapsedRealtime() + 30_000L
            }
        } finally {
            // Runs after success, failure and cancellation alike.
            finish()
        }
    }

    // Releases the job if this read still belongs to the active binding and
    // starts a pending forced read.
    private fun finish() {
        // A read from a replaced binding leaves historyJob alone, as it may belong to the newer
        // read.
        if (controller.historyBinding != binding || controller.currentBinding(connection) != binding) return
        controller.historyJob = null
        if (controller.forceHistoryRead) {
            controller.refreshHistory(connection, binding, force = true)
        }
    }
}
