/*
 * Saves four endpoint prices by copying the given pricing with new values and sending it as a
 * write request. The constructor holds every screen state holder, plus the scope and owner flag,
 * only so it can pass them all to refresh after a successful write. Loading and error are owned by
 * run itself: it sets and clears them around the request and the refresh.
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

/**
 * Writes the four per-endpoint prices, then refreshes the full snapshot to re-sync the inputs.
 * [values] is ordered [communicate, joined, saved, discovered].
 */
internal class SuggestedRoomsPricingSaver(
    private val pricing: SuggestionPricing,
    private val values: List<Long>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val isOwner: Boolean,
    private val accessLoadFailed: MutableState<Boolean>,
    private val ownerLoadFailed: MutableState<Boolean>,
    private val rooms: MutableState<List<SuggestedRoom>>,
    private val access: MutableState<SuggestionAccess?>,
    private val currentStyle: MutableState<SuggestionStyle?>,
    private val stylePalette: MutableState<String>,
    private val styleDensity: MutableState<String>,
    private val styleMotion: MutableState<String>,
    private val currentPricing: MutableState<SuggestionPricing?>,
    private val priceCommunicate: MutableState<String>,
    private val priceJoined: MutableState<String>,
    private val priceSaved: MutableState<String>,
    private val priceDiscovered: MutableState<String>
) {
    /**
     * Clears the previous error before trying again, so a stale failure does not stay visible
     * while the new write runs.
     */
    suspend fun run() {
        loading.value = true
        error.value = false
        // The values list needs at least four entries, and this indexing sits outside runCatching.
        // A shorter list throws to the caller. For [5, 10, 15, 20], communicate becomes 5, joined
        // 10, saved 15 and discovered 20. Extra entries are ignored, and every other pricing field
        // keeps its value from the pricing argument.
        val next = pricing.copy(
            communicateStc = values[0],
            joinedStc = values[1],
            savedStc = values[2],
            discoveredStc = values[3]
        )
        val result = runCatching {
            val iq = SuggestedRoomsIq.setPricing(next)
            xmppManager.suggestedRoomsRequest(iq, write = true)
        }
        // Refresh runs only after the write succeeds and receives the same loading and error
        // holders. Loading is still cleared below once refresh returns.
        if (result.isSuccess) {
            refresh(
                scope, isOwner, loading, error, accessLoadFailed, ownerLoadFailed,
                xmppManager, rooms, access, currentStyle, stylePalette, styleDensity,
                styleMotion, currentPricing, priceCommunicate, priceJoined, priceSaved,
                priceDiscovered
            )
        }
        // Only a failed write sets the error flag here. An exception thrown by refresh is outside
        // runCatching and propagates out of run.
        if (result.exceptionOrNull() != null) {
            error.value = true
        }
        // Clears loading after both outcomes, including after refresh has returned.
        loading.value = false
    }
}
