/*
 * Packs the state and services of one UI action into a no-argument function, so a click or confirm
 * callback can run it later. Each constructor stores its arguments in the shared fields and fixes
 * or receives kind. invoke switches on kind, casts the Object fields back to the types that
 * constructor took, and calls the matching screen-level action with the coroutine scope and
 * mutable states. The field names say nothing about their contents; what a field holds depends
 * only on which constructor filled it.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.SuggestionBooking;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.catalog.ServiceCatalogService;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftCatalogService;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleGiftIntent;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.offers.BundlePhraseIntent;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.offers.OfferDraftSession;
import biz.selvitia.app.features.scenes.SceneService;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.ui.ContactTrustTransferDialogsKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenLambda5 implements Function0 {
    /**
     * Selects the action in invoke. Five constructors fix it to 3, 4, 5, 6 or 7, and the other two
     * take it from the caller.
     */
    public final int kind;
    public final MutableState contentState;
    public final CoroutineScope coroutineScope;
    public final MutableState dialogState;
    public final Object timeUs;
    public final Object selectionFlags;
    public final MutableState trackId;
    public final MutableState output;
    public final MutableState language;
    public final MutableState bits;
    public final MutableState scratchBytes;
    /**
     * selectionFlags, timeUs and this field are typed Object, and invoke casts them per kind. A
     * kind paired with values of other types fails with ClassCastException.
     */
    public final Object parseState;

    /**
     * Sets kind 6, the room invite send: timeUs holds a MutableIntState, selectionFlags the
     * XmppManager and parseState one more MutableState.
     */
    public ScreenLambda5(MutableState contentState, CoroutineScope coroutineScope, MutableState dialogState, MutableIntState timeUs, XmppManager selectionFlags, MutableState trackId, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes, MutableState parseState) {
        this.kind = 6;
        this.contentState = contentState;
        this.coroutineScope = coroutineScope;
        this.dialogState = dialogState;
        this.timeUs = timeUs;
        this.selectionFlags = selectionFlags;
        this.trackId = trackId;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
        this.parseState = parseState;
    }

    /**
     * Sets kind 7, the scene save: selectionFlags and timeUs hold strings and parseState holds the
     * SceneService.
     */
    public ScreenLambda5(String selectionFlags, CoroutineScope coroutineScope, MutableState contentState, MutableState dialogState, MutableState trackId, SceneService parseState, String timeUs, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes) {
        this.kind = 7;
        this.selectionFlags = selectionFlags;
        this.coroutineScope = coroutineScope;
        this.contentState = contentState;
        this.dialogState = dialogState;
        this.trackId = trackId;
        this.parseState = parseState;
        this.timeUs = timeUs;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
    }

    /**
     * Takes kind from the caller. Its argument types fit case 1 and the default branch: those read
     * selectionFlags and parseState as a checkout session and catalog service, or as an
     * XmppManager and a booking, and read timeUs as a MutableState.
     */
    public ScreenLambda5(int kind, MutableState contentState, MutableState dialogState, MutableState trackId, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes, MutableState timeUs, Object selectionFlags, Object parseState, CoroutineScope coroutineScope) {
        this.kind = kind;
        this.coroutineScope = coroutineScope;
        this.contentState = contentState;
        this.dialogState = dialogState;
        this.trackId = trackId;
        this.selectionFlags = selectionFlags;
        this.parseState = parseState;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
        this.timeUs = timeUs;
    }

    /**
     * Sets kind 5, the offer draft save: selectionFlags holds the OfferDraftSession, and both
     * parseState and timeUs hold MutableStates.
     */
    public ScreenLambda5(MutableState contentState, CoroutineScope coroutineScope, MutableState dialogState, OfferDraftSession selectionFlags, MutableState trackId, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes, MutableState parseState, MutableState timeUs) {
        this.kind = 5;
        this.contentState = contentState;
        this.coroutineScope = coroutineScope;
        this.dialogState = dialogState;
        this.selectionFlags = selectionFlags;
        this.trackId = trackId;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
        this.parseState = parseState;
        this.timeUs = timeUs;
    }

    /**
     * Sets kind 4, the gift save: selectionFlags holds the catalog service, parseState the catalog
     * item and timeUs a string.
     */
    public ScreenLambda5(CoroutineScope coroutineScope, MutableState contentState, MutableState dialogState, MutableState trackId, GiftCatalogService selectionFlags, GiftCatalogItem parseState, String timeUs, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes) {
        this.kind = 4;
        this.coroutineScope = coroutineScope;
        this.contentState = contentState;
        this.dialogState = dialogState;
        this.trackId = trackId;
        this.selectionFlags = selectionFlags;
        this.parseState = parseState;
        this.timeUs = timeUs;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
    }

    /**
     * Sets kind 3, the trust transfer confirmation: selectionFlags holds a one-argument callback,
     * parseState a string and timeUs a two-argument callback.
     */
    public ScreenLambda5(CoroutineScope coroutineScope, MutableState contentState, MutableState dialogState, Function1 selectionFlags, String parseState, Function2 timeUs, MutableState trackId, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes) {
        this.kind = 3;
        this.coroutineScope = coroutineScope;
        this.contentState = contentState;
        this.dialogState = dialogState;
        this.selectionFlags = selectionFlags;
        this.parseState = parseState;
        this.timeUs = timeUs;
        this.trackId = trackId;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
    }

    /**
     * Takes kind from the caller. Its types fit cases 0 and 2, which read parseState as a gift or
     * phrase intent and timeUs as a MutableIntState.
     */
    public ScreenLambda5(CoroutineScope coroutineScope, MutableState contentState, BundleCheckoutSession selectionFlags, Object parseState, MutableState dialogState, MutableState trackId, MutableState output, MutableState language, MutableState bits, MutableState scratchBytes, MutableIntState timeUs, int kind) {
        this.kind = kind;
        this.coroutineScope = coroutineScope;
        this.contentState = contentState;
        this.selectionFlags = selectionFlags;
        this.parseState = parseState;
        this.dialogState = dialogState;
        this.trackId = trackId;
        this.output = output;
        this.language = language;
        this.bits = bits;
        this.scratchBytes = scratchBytes;
        this.timeUs = timeUs;
    }

    /**
     * Each call passes the fields to the selected function in that function's own parameter order,
     * which differs between cases, and returns its result unchanged.
     */
    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                // Cases 0 and 2 share an argument order and differ only in the intent type read
                // from parseState.
                return BundleGiftsScreenKt.checkoutBundleGifts(this.coroutineScope, this.contentState, (BundleCheckoutSession) this.selectionFlags, (BundleGiftIntent) this.parseState, this.dialogState, this.trackId, this.output, this.language, this.bits, this.scratchBytes, (MutableIntState) this.timeUs);
            case 1:
                return BundleInvitationsScreenKt.checkoutBundleInvitations(this.coroutineScope, this.contentState, this.dialogState, this.trackId, (BundleCheckoutSession) this.selectionFlags, (ServiceCatalogService) this.parseState, this.output, this.language, this.bits, this.scratchBytes, (MutableState) this.timeUs);
            case 2:
                return BundlePhrasesScreenKt.checkoutBundlePhrases(this.coroutineScope, this.contentState, (BundleCheckoutSession) this.selectionFlags, (BundlePhraseIntent) this.parseState, this.dialogState, this.trackId, this.output, this.language, this.bits, this.scratchBytes, (MutableIntState) this.timeUs);
            case 3:
                return ContactTrustTransferDialogsKt.confirmTrustTransfer(this.coroutineScope, this.contentState, this.dialogState, (Function1) this.selectionFlags, (String) this.parseState, (Function2) this.timeUs, this.trackId, this.output, this.language, this.bits, this.scratchBytes);
            case 4:
                return GiftStudioScreenKt.saveGift(this.coroutineScope, this.contentState, this.dialogState, this.trackId, (GiftCatalogService) this.selectionFlags, (GiftCatalogItem) this.parseState, (String) this.timeUs, this.output, this.language, this.bits, this.scratchBytes);
            case 5:
                // Here contentState is passed before the coroutine scope, unlike most other cases.
                return OfferBundleStudioScreenKt.saveOfferDraft(this.contentState, this.coroutineScope, this.dialogState, (OfferDraftSession) this.selectionFlags, this.trackId, this.output, this.language, this.bits, this.scratchBytes, (MutableState) this.parseState, (MutableState) this.timeUs);
            case 6:
                return RoomInvitesAdminScreenKt.sendRoomInvite(this.contentState, this.coroutineScope, this.dialogState, (MutableIntState) this.timeUs, (XmppManager) this.selectionFlags, this.trackId, this.output, this.language, this.bits, this.scratchBytes, (MutableState) this.parseState);
            case 7:
                return SceneStudioScreenKt.saveScene((String) this.selectionFlags, this.coroutineScope, this.contentState, this.dialogState, this.trackId, (SceneService) this.parseState, (String) this.timeUs, this.output, this.language, this.bits, this.scratchBytes);
            default:
                // Any kind other than 0 to 7 reaches this suggested room purchase.
                return SuggestedRoomPurchaseScreenKt.purchaseSuggestedRoom(this.coroutineScope, this.contentState, this.dialogState, this.trackId, (XmppManager) this.selectionFlags, (SuggestionBooking) this.parseState, this.output, this.language, this.bits, this.scratchBytes, (MutableState) this.timeUs);
        }
    }
}
