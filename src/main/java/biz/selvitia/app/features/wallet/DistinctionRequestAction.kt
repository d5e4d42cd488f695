/*
 * Callback that launches a coroutine in the given scope and sends DistinctionIq.resume for the
 * stored request's id. If that send succeeds, it reloads the data through refreshData; if the send
 * throws, it only sets the error flag and leaves the data as it was.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection

private class DistinctionRequestAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val request: DistinctionRequest,
    private val owner: String,
    private val binding: AbstractXMPPConnection,
    private val xmppManager: XmppManager,
    private val data: MutableState<DistinctionIq?>,
    private val error: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            busy.value = true
            // runCatching turns any exception from request into a failure result instead of ending
            // the coroutine.
            val result = runCatching {
                request(owner, binding, xmppManager, DistinctionIq.resume(request.id), true)
            }
            if (result.isSuccess) refreshData(busy, owner, binding, xmppManager, data, error)
            if (result.isFailure) error.value = true
            // Cleared only after refreshData returns, so busy stays true through both the send and
            // the refresh.
            busy.value = false
        }
    }
}
