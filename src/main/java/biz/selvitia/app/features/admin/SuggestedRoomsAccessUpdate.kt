/*
 * Runs one access-setting request while raising a caller-owned loading flag and clearing the error
 * flag, so a Compose screen can show progress and failure.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.data.xmpp.XmppManager

// Sends the access setting for the given kind and value, then stores the returned access.
internal suspend fun suggestedRoomsAccessUpdate(
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    xmppManager: XmppManager,
    kind: String,
    value: String,
    access: MutableState<SuggestionAccess?>,
) {
    // Error is cleared first, so a failure from an earlier attempt does not stay set while this
    // one runs.
    loading.value = true
    error.value = false
    val result = runCatching {
        xmppManager.suggestedRoomsRequest(
            SuggestedRoomsIq.setAccess(kind, value, false),
            true,
        )
    }
    // Access is replaced only on success, so a failed request leaves the previous value in place.
    result.onSuccess { payload -> access.value = payload.access }
    if (result.exceptionOrNull() != null) error.value = true
    // runCatching keeps the exception from escaping, so this line runs on both success and
    // failure.
    loading.value = false
}
