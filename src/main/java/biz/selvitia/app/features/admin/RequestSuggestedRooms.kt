/*
 * Sends a suggested-rooms request and then reloads the listing from its first page, reporting
 * progress and failure through shared Compose state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

private suspend fun requestSuggestedRooms(
    xmpp: XmppManager, request: SuggestedRoomsIq,
    loading: MutableState<Boolean>, error: MutableState<Boolean>,
    section: String, monthKey: String,
    result: MutableState<SuggestedRoomsIq?>,
    cursors: MutableState<List<String>>,
) {
    loading.value = true
    // Clears any earlier failure so the flag shows only this attempt's outcome.
    error.value = false
    try {
        xmpp.suggestedRoomsRequest(request, true)
        loading.value = false
        // Reload from the first page once the request has gone through.
        load(xmpp, section, monthKey, loading, error, result, cursors, listOf(""))
    } catch (cancellation: CancellationException) {
        // Rethrows cancellation so the generic catch below cannot swallow it.
        throw cancellation
    } catch (_: Exception) {
        error.value = true
    } finally {
        // Clears loading on every exit, including a failure inside load.
        loading.value = false
    }
}
