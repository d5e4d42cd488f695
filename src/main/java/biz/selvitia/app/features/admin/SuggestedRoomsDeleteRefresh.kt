/*
 * Deletes one suggested room, chosen by its numeric target, through the XMPP manager. Only when
 * that request succeeds does it pass every caller-owned state holder to suggestedRoomsRefresh to
 * reload rooms, access, style and pricing. The delete and the refresh write to the same loading
 * and error holders, one after the other.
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

// Deletes one suggested room and refreshes the admin state on success.
internal suspend fun suggestedRoomsDeleteRefresh(
    scope: CoroutineScope,
    isOwner: Boolean,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    accessLoadFailed: MutableState<Boolean>,
    ownerLoadFailed: MutableState<Boolean>,
    xmppManager: XmppManager,
    target: Int,
    rooms: MutableState<List<SuggestedRoom>>,
    access: MutableState<SuggestionAccess?>,
    currentStyle: MutableState<SuggestionStyle?>,
    stylePalette: MutableState<String?>,
    styleDensity: MutableState<String?>,
    styleMotion: MutableState<String?>,
    currentPricing: MutableState<SuggestionPricing?>,
    priceCommunicate: MutableState<String?>,
    priceJoined: MutableState<String?>,
    priceSaved: MutableState<String?>,
    priceDiscovered: MutableState<String?>,
) {
    // Error is cleared before the request, so the flag starts false for this delete and its
    // refresh.
    loading.value = true
    error.value = false
    val result = runCatching {
        xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.delete(target), true)
    }
    // A failed delete skips the refresh and leaves the current list and settings as they are.
    if (result.isSuccess) {
        suggestedRoomsRefresh(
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
            priceDiscovered,
        )
    }
    // This checks only the delete's outcome; it never clears an error the refresh may have set.
    if (result.exceptionOrNull() != null) error.value = true
    // This runs after suggestedRoomsRefresh returns, so loading ends false whatever the refresh
    // left it as.
    loading.value = false
}
