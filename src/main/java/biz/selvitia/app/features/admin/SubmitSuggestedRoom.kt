/*
 * Sends one suggested-room entry to the server through the XMPP manager. If the request does not
 * throw, it reloads all admin state through refresh. The loading and error holders frame the whole
 * exchange: both are reset first, error is raised only when the request fails, and loading is
 * cleared at the end.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

internal suspend fun submitSuggestedRoom(
    xmppManager: XmppManager,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    roomInput: MutableState<String>,
    duration: Long,
    rank: MutableIntState,
    message: MutableState<String>,
    placements: MutableIntState,
    scope: CoroutineScope,
    isOwner: Boolean,
    accessLoadFailed: MutableState<Boolean>,
    ownerLoadFailed: MutableState<Boolean>,
    rooms: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    currentStyle: MutableState<SuggestionStyle?>,
    stylePalette: MutableState<String>,
    styleDensity: MutableState<String>,
    styleMotion: MutableState<String>,
    currentPricing: MutableState<SuggestionPricing?>,
    priceCommunicate: MutableState<String>,
    priceJoined: MutableState<String>,
    priceSaved: MutableState<String>,
    priceDiscovered: MutableState<String>
) {
    // Reset both flags before any network work, so an error from an earlier attempt is not shown
    // during this one.
    loading.value = true
    error.value = false
    // A bare room name is expanded to a full room JID
    val roomJid = roomInput.value.let {
        // Input that contains '@' is used as typed. For example, "lounge" goes through
        // resolveRoomJid, while "lounge@host" is sent unchanged.
        if (it.contains('@')) it else xmppManager.resolveRoomJid(it)
    }
    // runCatching turns any exception from the request into the failure branch, so the caller sees
    // the error flag instead of an exception.
    runCatching {
        // The entry takes the current rank, the current placements and the message with outer
        // whitespace trimmed, plus 0L as its last field; duration goes alongside it.
        xmppManager.suggestedRoomsRequest(
            SuggestedRoomsIq.set(
                SuggestedRoom(
                    rank.intValue,
                    roomJid,
                    message.value.trim(),
                    placements.intValue,
                    0L
                ),
                duration
            ),
            true
        )
    }.onSuccess {
        // The reload runs only after a successful send, so the shown lists reflect the change.
        refresh(
            scope,
            isOwner,
            loading,
            error,
            accessLoadFailed,
            ownerLoadFailed,
            xmppManager,
            rooms,
            access,
            currentStyle,
            stylePalette,
            styleDensity,
            styleMotion,
            currentPricing,
            priceCommunicate,
            priceJoined,
            priceSaved,
            priceDiscovered
        )
    }.onFailure { error.value = true }
    loading.value = false
}
