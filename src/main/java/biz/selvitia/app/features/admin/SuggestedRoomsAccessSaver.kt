/*
 * Switches the self-service access bucket to the constructor's enabled flag with one write
 * request. It then copies the returned access into state, or raises the error flag if the request
 * fails.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Toggles the `self-service` access bucket on or off as a single control.
 */
internal class SuggestedRoomsAccessSaver(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val xmppManager: XmppManager,
    private val enabled: Boolean,
    private val access: MutableState<SuggestionAccess?>
) {
    suspend fun run() {
        loading.value = true
        error.value = false
        val result = runCatching {
            // The kind is fixed and passes no value, so the only thing that changes between calls
            // is the enabled flag.
            val iq = SuggestedRoomsIq.setAccess("self-service", "", enabled)
            xmppManager.suggestedRoomsRequest(iq, write = true)
        }
        // On success only the access state is replaced; no input is cleared here.
        result.onSuccess { snap -> access.value = snap.access }
            .onFailure { error.value = true }
        loading.value = false
    }
}
