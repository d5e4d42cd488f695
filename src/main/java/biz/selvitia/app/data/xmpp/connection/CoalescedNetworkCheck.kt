package biz.selvitia.app.data.xmpp.connection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Serializes and coalesces network observations on one scope. */
class CoalescedNetworkCheck(
    private val scope: CoroutineScope,
    private val check: () -> Unit,
) {
    private var pending: Job? = null
    private var waiting = false

    @Synchronized
    fun request() {
        // A request made during the wait is dropped, because that pending run reads
        // the latest state anyway.
        if (waiting && pending?.isActive == true) return
        val previous = pending
        waiting = true
        pending = scope.launch(start = CoroutineStart.LAZY) {
            previous?.join()
            // The delay merges a burst of callbacks into one check.
            delay(750)
            synchronized(this@CoalescedNetworkCheck) { waiting = false }
            check()
        }.also { it.start() }
    }
}
