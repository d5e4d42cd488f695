/*
 * Sends an admin review decision for one distinction request. The review IQ is built from the
 * request id and the current decision and reason values. On success, the selected request is
 * cleared and refresh reloads the catalog. On failure, the throwable is mapped into error.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

private suspend fun reviewDistinctionRequest(
    busy: MutableState<Boolean>,
    manager: XmppManager,
    request: DistinctionRequest,
    decision: MutableState<String>,
    reason: MutableState<String>,
    selectedRequest: MutableState<DistinctionRequest?>,
    scope: CoroutineScope,
    catalog: MutableState<DistinctionIq?>,
    error: MutableState<Int?>
) {
    busy.value = true
    runCatching {
        manager.distinctionRequest(
            DistinctionIq.review(
                request.id,
                decision.value,
                reason.value
            ),
            true
        )
    }.onSuccess {
        selectedRequest.value = null
        refresh(scope, busy, manager, catalog, error)
    }.onFailure { throwable ->
        error.value = distinctionAdminError(throwable)
    }
    // This runs after either branch, so busy is reset even when the request fails.
    busy.value = false
}
