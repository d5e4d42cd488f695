/*
 * Coalesces requests: the first one starts a job that publishes after 200 ms if current() still
 * returns true.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coalesces bursty signaling changes into a single delayed publish.
 */
internal class AudioSignalRefresh(
    private val scope: CoroutineScope,
) {
    private var pending: Job? = null

    fun request(current: () -> Boolean, publish: () -> Unit) {
        // While a job is pending, later requests and their lambdas are dropped.
        if (pending?.isActive == true) return
        pending = scope.launch {
            delay(200)
            if (current()) publish()
        }
    }

    fun cancel() {
        pending?.cancel()
        pending = null
    }
}
