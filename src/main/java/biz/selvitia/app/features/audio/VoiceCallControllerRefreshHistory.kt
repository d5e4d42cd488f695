package biz.selvitia.app.features.audio

import android.os.SystemClock
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun VoiceCallController.refreshHistoryCall(
    connection: AbstractXMPPConnection,
    binding: AudioPolicyBinding,
) {
    try {
        val history = AudioAccessIq.requestCallHistory(
            connection,
            binding,
            { currentBinding(connection) },
            historyAfterTime,
            historyAfterId,
        )
        // Drop the result if the binding changed while the request was running.
        if (currentBinding(connection) != binding) return
        manager.storeCallHistory(connection, binding, history)
        // The binding is checked again after storing, so a stale page never moves the cursor.
        if (currentBinding(connection) != binding) return
        // An empty page leaves the cursor unchanged, so the next read repeats the same query.
        history.lastOrNull()?.let { latest ->
            historyAfterTime = latest.endedAt
            historyAfterId = latest.id
        }
        // A full page means more history is waiting, so the next read may start at once.
        historyNextRead = SystemClock.elapsedRealtime() + if (history.size == 50) {
            0L
        } else {
            15_000L
        }
    } catch (error: CancellationException) {
        // Cancellation must propagate; the generic catch below would otherwise swallow it and
        // schedule a retry.
        throw error
    } catch (error: Exception) {
        // The 30 s back-off applies only while this binding is still the history target.
        if (historyBinding == binding) {
            historyNextRead = SystemClock.elapsedRealtime() + 30_000L
        }
    }
}
