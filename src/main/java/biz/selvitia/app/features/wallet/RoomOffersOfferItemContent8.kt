/*
 * Draws the offer at a given index of a captured offer list as a full-width button whose click
 * handler and content share the offer-code state.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.RoomOffer
import kotlin.jvm.internal.Lambda
import androidx.compose.material3.Button

/** List item for one room offer; clicking it picks the offer's code. */
class RoomOffersOfferItemContent8(
    private val items: List<RoomOffer>,
    private val blocked: Boolean,
    private val offerCodeState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
    private val catalogState: MutableState<RoomOffersCatalog?>,
) : Lambda<Unit>(4), @Composable (unnamed.ColumnScope2, Int) -> Unit {
    @Composable
    override fun invoke(scope: unnamed.ColumnScope2, i: Int) {
        // Throws if the index is outside the captured list.
        val offer = items[i]
        // Cached across recompositions and rebuilt only when blocked, the offer-code state or the
        // offer changes.
        val onClick = remember(blocked, offerCodeState, offer) { RoomOffersOfferClick(blocked, offer, busyState, offerCodeState) }
        Button(onClick, Modifier.fillMaxWidth(), false, null, null, null, RoomOffersOfferContent(offer, offerCodeState, catalogState))
    }
}
