/*
 * Adapts the offers screen to a one-argument content callback. It keeps thirteen captured values:
 * nine states, the shown offer, an XMPP manager, a purchase journal, a coroutine scope and an
 * enabled flag. Each call hands them, plus the received content scope, to renderRoomOffersContent.
 * The call's argument order differs from the constructor's, so both must be kept in step when
 * either changes.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomOffer;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.offers.OfferPurchaseJournal;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// Hands the captured offers screen state to the offers content builder.
public final class RoomOffersScreenLambda implements Function1 {
    public final RoomOffer offer;
    public final MutableState roomsState;
    public final MutableState offersState;
    public final MutableState selectedOfferState;
    public final MutableState busyState;
    public final MutableState messageState;
    public final MutableState filterState;
    public final MutableState sortState;
    /**
     * Passed first to the content builder, although it is the constructor's last parameter.
     */
    public final boolean enabled;
    public final XmppManager xmppManager;
    public final CoroutineScope scope;
    public final OfferPurchaseJournal purchaseJournal;
    /**
     * Passed to the builder just before the content scope, after the offer.
     */
    public final MutableState pendingOfferState;

    /**
     * Takes the eight states first and the offer, manager, journal, scope and flag after. The
     * forwarded order starts with the flag and interleaves the manager, scope and journal among
     * the states.
     */
    public RoomOffersScreenLambda(MutableState roomsState, MutableState offersState, MutableState selectedOfferState, MutableState busyState, MutableState messageState, MutableState filterState, MutableState sortState, MutableState pendingOfferState, RoomOffer offer, XmppManager xmppManager, OfferPurchaseJournal purchaseJournal, CoroutineScope scope, boolean enabled) {
        this.enabled = enabled;
        this.roomsState = roomsState;
        this.offersState = offersState;
        this.xmppManager = xmppManager;
        this.scope = scope;
        this.selectedOfferState = selectedOfferState;
        this.purchaseJournal = purchaseJournal;
        this.busyState = busyState;
        this.messageState = messageState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.offer = offer;
        this.pendingOfferState = pendingOfferState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Read into a local first; it fills the slot just before the content scope in the call.
        MutableState pendingOfferState = this.pendingOfferState;
        // The single argument must be a ContentScope, or the cast throws ClassCastException before
        // any content is built.
        ContentScope contentScope = (ContentScope) obj;
        return RoomOffersScreenKt.renderRoomOffersContent(this.enabled, this.roomsState, this.offersState, this.xmppManager, this.scope, this.selectedOfferState, this.purchaseJournal, this.busyState, this.messageState, this.filterState, this.sortState, this.offer, pendingOfferState, contentScope);
    }
}
