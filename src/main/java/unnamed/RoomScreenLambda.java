/*
 * Three-argument function object that carries captured screen state into one of two composables.
 * The constructor used fixes kind: the first stores two strings and sets kind 0, and the second
 * stores a journal and an offer and sets kind 1. invoke receives an AnnouncementsState, a Composer
 * and an int. It then calls renderAdminPanelContent for kind 0 or renderOfferSheetContent
 * otherwise. The eight MutableState fields are shared by both paths, but each target takes them in
 * a different argument order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomOffer;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.offers.OfferPurchaseJournal;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class RoomScreenLambda implements Function3 {
    /**
     * Holds a String for kind 0 and an OfferPurchaseJournal for kind 1; invoke casts it to match,
     * so pairing the wrong constructor and kind would throw ClassCastException.
     */
    public final Object primaryArg;
    public final boolean flag;
    public final int kind;
    /**
     * Holds a String for kind 0 and a RoomOffer for kind 1.
     */
    public final Object secondaryArg;
    public final XmppManager xmppManager;
    public final CoroutineScope scope;
    public final MutableState selectedTab;
    public final MutableState searchQuery;
    public final MutableState isLoading;
    public final MutableState errorMessage;
    public final MutableState showDialog;
    public final MutableState selectedOffer;
    public final MutableState pendingPurchase;
    public final MutableState refreshCounter;

    /**
     * The eight MutableState parameters fill selectedTab through refreshCounter in the order they
     * are given.
     */
    public RoomScreenLambda(boolean z, String str, String str2, CoroutineScope coroutineScope, XmppManager xmppManager, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.kind = 0;
        this.flag = z;
        this.primaryArg = str;
        this.secondaryArg = str2;
        this.scope = coroutineScope;
        this.xmppManager = xmppManager;
        this.selectedTab = mutableState;
        this.searchQuery = mutableState2;
        this.isLoading = mutableState3;
        this.errorMessage = mutableState4;
        this.showDialog = mutableState5;
        this.selectedOffer = mutableState6;
        this.pendingPurchase = mutableState7;
        this.refreshCounter = mutableState8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0: {
                String str2 = (String) this.primaryArg;
                String str3 = (String) this.secondaryArg;
                AnnouncementsState announcementsState = (AnnouncementsState) obj;
                Composer composer = (Composer) obj2;
                int intValue = ((Integer) obj3).intValue();
                // Order here is flag, the two strings, scope, manager, all eight states, then the
                // three invoke arguments.
                return PrimaryOwnerAdminScreenKt.renderAdminPanelContent(this.flag, str2, str3, this.scope, this.xmppManager, this.selectedTab, this.searchQuery, this.isLoading, this.errorMessage, this.showDialog, this.selectedOffer, this.pendingPurchase, this.refreshCounter, announcementsState, composer, intValue);
            }
            default: {
                OfferPurchaseJournal offerPurchaseJournal = (OfferPurchaseJournal) this.primaryArg;
                RoomOffer roomOffer = (RoomOffer) this.secondaryArg;
                AnnouncementsState announcementsState = (AnnouncementsState) obj;
                Composer composer = (Composer) obj2;
                int intValue = ((Integer) obj3).intValue();
                // This target takes the manager before the scope, then flag and journal, and
                // places the offer between searchQuery and isLoading.
                return RoomOffersScreenKt.renderOfferSheetContent(this.xmppManager, this.scope, this.flag, offerPurchaseJournal, this.selectedTab, this.searchQuery, roomOffer, this.isLoading, this.errorMessage, this.showDialog, this.selectedOffer, this.pendingPurchase, this.refreshCounter, announcementsState, composer, intValue);
            }
        }
    }

    /**
     * Unlike the kind-0 constructor, the states come first and the flag last; the states still map
     * to the fields in the same order.
     */
    public RoomScreenLambda(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, RoomOffer roomOffer, XmppManager xmppManager, OfferPurchaseJournal offerPurchaseJournal, CoroutineScope coroutineScope, boolean z) {
        this.kind = 1;
        this.xmppManager = xmppManager;
        this.scope = coroutineScope;
        this.flag = z;
        this.primaryArg = offerPurchaseJournal;
        this.selectedTab = mutableState;
        this.searchQuery = mutableState2;
        this.secondaryArg = roomOffer;
        this.isLoading = mutableState3;
        this.errorMessage = mutableState4;
        this.showDialog = mutableState5;
        this.selectedOffer = mutableState6;
        this.pendingPurchase = mutableState7;
        this.refreshCounter = mutableState8;
    }
}
