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

    @Synchronized
    fun request() {
        // A request made during the wait or the check is dropped, because that pending run reads
        // the latest state anyway.
        if (pending?.isActive == true) return
        pending = scope.launch(start = CoroutineStart.LAZY) {
            // The delay merges a burst of callbacks into one check.
            delay(750)
            check()
        }.also { it.start() }
    }
}
