/*
 * Builds a click handler that, when called, stores the given booking's request id in the shared
 * cancelId state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestionBooking

@Suppress("FunctionName")
internal fun SetCancelIdAction(sale: SuggestionBooking, cancelId: MutableState<String>): () -> Unit {
    fun setCancelId() {
        cancelId.value = sale.requestId
    }

    return ::setCancelId
}
