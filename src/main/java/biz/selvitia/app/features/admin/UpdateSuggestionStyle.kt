/*
 * Saves edited palette, density and motion values for the suggestion style. When the request does
 * not throw, it reloads every admin state holder through refresh. The flags are reset first, error
 * is set only on failure, and loading is cleared last.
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

internal suspend fun updateSuggestionStyle(
    xmppManager: XmppManager,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    old: SuggestionStyle,
    stylePalette: MutableState<String>,
    styleDensity: MutableState<String>,
    styleMotion: MutableState<String>,
    scope: CoroutineScope,
    isOwner: Boolean,
    accessLoadFailed: MutableState<Boolean>,
    ownerLoadFailed: MutableState<Boolean>,
    rooms: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    currentStyle: MutableState<SuggestionStyle?>,
    currentPricing: MutableState<SuggestionPricing?>,
    priceCommunicate: MutableState<String>,
    priceJoined: MutableState<String>,
    priceSaved: MutableState<String>,
    priceDiscovered: MutableState<String>
) {
    loading.value = true
    error.value = false
    // Any exception from building or sending the request lands in onFailure and only sets the
    // error flag.
    runCatching {
        xmppManager.suggestedRoomsRequest(
            SuggestedRoomsIq.setStyle(
                old.copy(
                    stylePalette.value,
                    styleDensity.value,
                    styleMotion.value
                )
            ),
            true
        )
    }.onSuccess {
        // The reload runs only after a successful save, so the shown style and pricing match the
        // server.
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
    // Loading is cleared whether the save succeeded or failed.
    loading.value = false
}
