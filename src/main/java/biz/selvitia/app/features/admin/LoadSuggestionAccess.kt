/*
 * Sends an access request for one kind/value pair through XmppManager and puts the returned
 * SuggestionAccess into Compose state, setting the loading flag before the call and clearing it
 * after.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.data.xmpp.XmppManager

private suspend fun loadSuggestionAccess(
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    xmppManager: XmppManager,
    kind: String,
    value: String,
    access: MutableState<SuggestionAccess>,
) {
    loading.value = true
    error.value = false
    runCatching {
        xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.setAccess(kind, value, false), true)
    }.onSuccess { response ->
        access.value = response.access
    }.onFailure {
        // On failure, access keeps its previous value and only the error flag changes.
        error.value = true
    }
    loading.value = false
}
