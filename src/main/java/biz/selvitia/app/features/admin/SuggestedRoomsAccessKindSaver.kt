/*
 * Sends an enabled access grant for the typed kind and value as a write request. On success it
 * stores the returned access and empties the value input. On any failure it raises the error flag
 * instead.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Grants access for the entered kind and value, then clears the value input on success.
 */
internal class SuggestedRoomsAccessKindSaver(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val xmppManager: XmppManager,
    private val accessKind: MutableState<String>,
    private val accessValue: MutableState<String>,
    private val access: MutableState<SuggestionAccess?>
) {
    /**
     * Sets the loading flag and clears the old error first. Both flags are reset whichever way the
     * request ends.
     */
    suspend fun run() {
        loading.value = true
        error.value = false
        val result = runCatching {
            val iq = SuggestedRoomsIq.setAccess(
                kind = accessKind.value,
                value = accessValue.value,
                enabled = true
            )
            xmppManager.suggestedRoomsRequest(iq, write = true)
        }
        // Only the value input is emptied; the kind input keeps its current selection.
        if (result.isSuccess) {
            access.value = result.getOrThrow().access
            accessValue.value = ""
        }
        if (result.exceptionOrNull() != null) {
            error.value = true
        }
        // Reached on both outcomes, because runCatching turns a failed request into a result
        // instead of leaving run early.
        loading.value = false
    }
}
