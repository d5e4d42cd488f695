/*
 * Serializes microphone changes behind one mutex: a call runs only while isCurrent holds, applies
 * enabled through change, and publishes the result only if the call is still current afterwards.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import java.util.concurrent.CancellationException

internal class RtcMicrophoneGate {
    private val mutex = Mutex()

    suspend fun apply(
        isCurrent: () -> Boolean,
        enabled: () -> Boolean,
        change: suspend (Boolean) -> Boolean,
        publish: (Boolean) -> Unit
    ) = mutex.withLock {
        if (!isCurrent()) return@withLock
        // A failed change is reported as not applied; cancellation still propagates.
        val applied = try {
            change(enabled())
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            false
        }
        // Checked again because change can suspend, and isCurrent may turn false meanwhile; the
        // result is then dropped.
        if (isCurrent()) publish(applied)
    }
}
