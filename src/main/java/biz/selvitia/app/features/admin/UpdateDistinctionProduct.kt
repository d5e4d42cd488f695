/*
 * Saves edited product fields as a setProduct request and, on success, closes the product
 * selection and refreshes the catalog.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

private suspend fun updateDistinctionProduct(
    busy: MutableState<Boolean>,
    manager: XmppManager,
    values: Map<String, String>,
    selectedProduct: MutableState<DistinctionProduct?>,
    scope: CoroutineScope,
    catalog: MutableState<DistinctionIq?>,
    error: MutableState<Int?>
) {
    // Busy stays true across both the request and the refresh call.
    busy.value = true
    runCatching {
        manager.distinctionRequest(DistinctionIq.setProduct(values), true)
    }.onSuccess {
        // Selection is cleared only on success, so a failed save leaves the product open with
        // error set.
        selectedProduct.value = null
        refresh(scope, busy, manager, catalog, error)
    }.onFailure { throwable ->
        error.value = distinctionAdminError(throwable)
    }
    busy.value = false
}
