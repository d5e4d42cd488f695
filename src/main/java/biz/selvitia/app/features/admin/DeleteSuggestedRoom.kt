/*
 * Deletes the suggested room identified by target, then reloads the admin screen's state through
 * refresh. refresh receives every Compose state holder, so rooms, access, style and pricing fields
 * are rebuilt together. The same loading/error pair is passed on, so the delete and the reload
 * that follows show as one busy period.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteSuggestedRoom(
    scope: CoroutineScope,
    target: Int,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    xmppManager: XmppManager,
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
    priceDiscovered: MutableState<String>,
) {
    loading.value = true
    error.value = false
    // runCatching turns any exception from the request into a failed Result, so a request failure
    // still reaches the flag updates below.
    val result = runCatching {
        xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.delete(target), true)
    }
    if (result.isSuccess) {
        // Reload the list after a successful delete
        refresh(
            scope = scope,
            isOwner = isOwner,
            loading = loading,
            error = error,
            accessLoadFailed = accessLoadFailed,
            ownerLoadFailed = ownerLoadFailed,
            manager = xmppManager,
            rooms = rooms,
            access = access,
            currentStyle = currentStyle,
            stylePalette = stylePalette,
            styleDensity = styleDensity,
            styleMotion = styleMotion,
            currentPricing = currentPricing,
            priceCommunicate = priceCommunicate,
            priceJoined = priceJoined,
            priceSaved = priceSaved,
            priceDiscovered = priceDiscovered,
        )
    }
    // A failed delete skips the reload, so rooms and every other state keep their previous values.
    if (result.isFailure) {
        error.value = true
    }
    // This runs after refresh returns, so loading ends false whatever value refresh left in it.
    loading.value = false
}
