package biz.selvitia.app.features.audio

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.sync.Mutex

class AudioRefreshGate {
    private val mutex = Mutex()
    private val latestRequested = AtomicBoolean(false)

    suspend fun runIfIdle(block: suspend () -> Unit) {
        // When busy the call is dropped; nothing is queued or retried.
        if (!mutex.tryLock()) return
        try {
            block()
        } finally {
            mutex.unlock()
        }
    }

    // Runs block again while newer requests arrive; a caller that finds the gate busy only marks a request.
    suspend fun runLatest(block: suspend () -> Unit) {
        // Set before tryLock so the current holder's loop sees this request.
        latestRequested.set(true)
        if (!mutex.tryLock()) return
        try {
            do {
                latestRequested.set(false)
                block()
            } while (latestRequested.get())
        } finally {
            mutex.unlock()
        }
        // Catches a request marked after the loop's last check but before unlock.
        if (latestRequested.get()) {
            runLatest(block)
        }
    }
}
