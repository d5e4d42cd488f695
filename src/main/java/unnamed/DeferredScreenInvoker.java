/*
 * Packs up to ten captured arguments into one no-argument callback, so a screen can hand a single
 * Function0 to a click or confirm handler. Each constructor stores its arguments in the shared
 * slots and fixes a kind. invoke later casts the slots back and forwards them to the matching
 * screen function. Which slot a value lands in depends on the constructor, not on what the value
 * means, so the casts in invoke must match what that constructor stored. Kinds 0 to 15 are used.
 * Kinds 3, 4 and 5 come only from the last constructor, and kind 15 is served by the default
 * branch.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomAnnouncement;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminTarget;
import biz.selvitia.app.features.audio.AudioStageOffer;
import biz.selvitia.app.features.audio.AudioStageServiceScreenKt;
import biz.selvitia.app.features.audio.PendingStagePurchase;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.flashes.FlashViewModel;
import biz.selvitia.app.features.gifts.GiftCatalogService;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleGiftIntent;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationIntent;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.offers.BundlePhraseIntent;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.offers.OfferDraftSession;
import biz.selvitia.app.features.offers.OfferPurchase;
import biz.selvitia.app.features.offers.OfferPurchaseJournal;
import biz.selvitia.app.features.offers.OfferSession;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomactivity.RoomActivityRestrictionDialogKt;
import biz.selvitia.app.features.roomactivity.RoomActivityService;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.security.ui.KeyRotationDialogKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredScreenInvoker implements Function0 {
    /**
     * Picks the branch in invoke. Every constructor fixes it except the last one, which takes it
     * as an argument.
     */
    public final int kind;
    /**
     * Every branch passes the four MutableState slots without a cast. Their position in each call
     * follows the matching constructor's parameter order, not the slot names.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    /**
     * Each Object slot holds a different type depending on the kind: a state holder, a service, a
     * String, a callback or a scope. In every kind that takes a CoroutineScope, the scope sits in
     * fourthValue; the other slots vary per kind.
     */
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;
    public final Object fourthValue;
    public final Object fifthValue;
    public final Object sixthValue;

    /**
     * Kind 10: all ten arguments are Compose state holders (object, float and int states). invoke
     * hands them back in the same order to the image editor's reset function, so nothing here
     * needs a scope.
     */
    public DeferredScreenInvoker(MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableFloatState firstValue, MutableFloatState secondValue, MutableFloatState thirdValue, MutableIntState fourthValue, MutableFloatState fifthValue, MutableState sixthValue) {
        this.kind = 10;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
    }

    /**
     * Kind 2: captures the XMPP manager, the stage offer, a scope and the pending purchase for the
     * audio stage purchase callback. Parameter order differs from slot order; for example the
     * scope is the third parameter but is stored in fourthValue, and the purchase comes last but
     * goes into fifthValue.
     */
    public DeferredScreenInvoker(XmppManager firstValue, AudioStageOffer secondValue, CoroutineScope fourthValue, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableIntState thirdValue, MutableState sixthValue, PendingStagePurchase fifthValue) {
        this.kind = 2;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.fourthValue = fourthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.thirdValue = thirdValue;
        this.sixthValue = sixthValue;
        this.fifthValue = fifthValue;
    }

    /**
     * Kind 1: the admin target goes into fourthValue, and the nine state holders fill the other
     * slots for the audio admin target action. invoke casts every Object slot except fourthValue
     * back to MutableState.
     */
    public DeferredScreenInvoker(AudioAdminTarget fourthValue, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState sixthValue, MutableState firstValue, MutableState secondValue, MutableState thirdValue, MutableState fifthValue) {
        this.kind = 1;
        this.fourthValue = fourthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fifthValue = fifthValue;
    }

    /**
     * Kind 6: a view model, a nested callback, an int state and a long state occupy Object slots
     * for the flash composer's advance-or-publish step. The nested Function0 is only forwarded
     * here; this class never invokes it.
     */
    public DeferredScreenInvoker(FlashViewModel secondValue, Function0 fifthValue, MutableIntState thirdValue, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableLongState fourthValue, MutableState sixthValue, MutableState firstValue) {
        this.kind = 6;
        this.secondValue = secondValue;
        this.fifthValue = fifthValue;
        this.thirdValue = thirdValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fourthValue = fourthValue;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
    }

    /**
     * Kind 14: the offer session, the purchase and the purchase journal, plus a scope, for the
     * room offer purchase callback. The journal is the sixth parameter but is stored in
     * fifthValue, between the second and third state slots in the call.
     */
    public DeferredScreenInvoker(OfferSession secondValue, OfferPurchase thirdValue, CoroutineScope fourthValue, MutableState firstState, MutableState secondState, OfferPurchaseJournal fifthValue, MutableState thirdState, MutableState fourthState, MutableState sixthValue, MutableState firstValue) {
        this.kind = 14;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.fifthValue = fifthValue;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
    }

    /**
     * Kind 11: a String in thirdValue, the XMPP manager in fifthValue and a scope in fourthValue,
     * for the release admin confirm callback. The first MutableState is the second parameter, and
     * invoke passes it second as well.
     */
    public DeferredScreenInvoker(String thirdValue, MutableState firstState, XmppManager fifthValue, CoroutineScope fourthValue, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState sixthValue, MutableState firstValue, MutableState secondValue) {
        this.kind = 11;
        this.thirdValue = thirdValue;
        this.firstState = firstState;
        this.fifthValue = fifthValue;
        this.fourthValue = fourthValue;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Kind 8: a String in thirdValue and a callback in fifthValue, with the scope in fourthValue,
     * for the key rotation dialog. invoke passes the fourth state slot after the scope, matching
     * this constructor's order.
     */
    public DeferredScreenInvoker(String thirdValue, Function0 fifthValue, MutableState firstState, MutableState secondState, MutableState thirdState, CoroutineScope fourthValue, MutableState fourthState, MutableState sixthValue, MutableState firstValue, MutableState secondValue) {
        this.kind = 8;
        this.thirdValue = thirdValue;
        this.fifthValue = fifthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthValue = fourthValue;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Kind 7: the callback goes into fifthValue and the gift catalog service into thirdValue, for
     * saving a gift. The scope is the sixth parameter but still lands in fourthValue.
     */
    public DeferredScreenInvoker(Function0 fifthValue, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, CoroutineScope fourthValue, MutableState sixthValue, MutableState firstValue, GiftCatalogService thirdValue, MutableState secondValue) {
        this.kind = 7;
        this.fifthValue = fifthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fourthValue = fourthValue;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.thirdValue = thirdValue;
        this.secondValue = secondValue;
    }

    /**
     * Kind 15, served by invoke's default branch: two Strings in thirdValue and fifthValue and the
     * XMPP manager in secondValue, for the suggested rooms cancel dialog. Any kind outside 0 to 14
     * also reaches that branch, and its casts assume this layout.
     */
    public DeferredScreenInvoker(CoroutineScope fourthValue, MutableState firstState, MutableState secondState, XmppManager secondValue, MutableState thirdState, MutableState fourthState, String thirdValue, String fifthValue, MutableState sixthValue, MutableState firstValue) {
        this.kind = 15;
        this.fourthValue = fourthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.secondValue = secondValue;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.thirdValue = thirdValue;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
    }

    /**
     * Kind 13 uses an unusual layout: the XMPP manager goes into sixthValue and a String into
     * firstValue, with int states in thirdValue and fifthValue. invoke reads them back in exactly
     * these positions to delete a room announcement.
     */
    public DeferredScreenInvoker(CoroutineScope fourthValue, MutableState firstState, MutableState secondState, XmppManager sixthValue, String firstValue, RoomAnnouncement secondValue, MutableIntState thirdValue, MutableState thirdState, MutableState fourthState, MutableIntState fifthValue) {
        this.kind = 13;
        this.fourthValue = fourthValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthValue = fifthValue;
    }

    /**
     * Kind 0: a scope and a callback plus eight state holders, for the account recovery confirm
     * action. The callback is stored in fifthValue, and the last two states go into secondValue
     * and thirdValue.
     */
    public DeferredScreenInvoker(MutableState firstState, MutableState secondState, CoroutineScope fourthValue, MutableState thirdState, MutableState fourthState, MutableState sixthValue, MutableState firstValue, Function0 fifthValue, MutableState secondValue, MutableState thirdValue) {
        this.kind = 0;
        this.firstState = firstState;
        this.secondState = secondState;
        this.fourthValue = fourthValue;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.fifthValue = fifthValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    /**
     * Kind 9: the offer draft session goes into fifthValue and the scope into fourthValue, for
     * saving an offer draft. Everything else is a MutableState.
     */
    public DeferredScreenInvoker(MutableState firstState, CoroutineScope fourthValue, MutableState secondState, OfferDraftSession fifthValue, MutableState thirdState, MutableState fourthState, MutableState sixthValue, MutableState firstValue, MutableState secondValue, MutableState thirdValue) {
        this.kind = 9;
        this.firstState = firstState;
        this.fourthValue = fourthValue;
        this.secondState = secondState;
        this.fifthValue = fifthValue;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    /**
     * Kind 12: the room activity service goes into fifthValue and the scope into fourthValue, for
     * applying a room activity restriction.
     */
    public DeferredScreenInvoker(MutableState firstState, MutableState secondState, MutableState thirdState, CoroutineScope fourthValue, MutableState fourthState, MutableState sixthValue, RoomActivityService fifthValue, MutableState firstValue, MutableState secondValue, MutableState thirdValue) {
        this.kind = 12;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthValue = fourthValue;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.fifthValue = fifthValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    /**
     * Shared by the three bundle checkout screens. thirdValue is typed Object because it holds a
     * gift, invitation or phrase intent, and the caller must pass kind 3, 4 or 5 to match. For
     * example, kind 3 makes invoke cast thirdValue to a gift intent. Any other kind would cast
     * these slots by another constructor's layout.
     */
    public DeferredScreenInvoker(CoroutineScope fourthValue, BundleCheckoutSession secondValue, Object thirdValue, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState sixthValue, MutableState firstValue, MutableIntState fifthValue, int kind) {
        this.kind = kind;
        this.fourthValue = fourthValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sixthValue;
        this.firstValue = firstValue;
        this.fifthValue = fifthValue;
    }

    // kind selects the screen callback that receives the captured values
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch returns whatever its screen function returns. A mismatched cast throws
        // ClassCastException only when invoke runs, not when the object is built.
        switch (this.kind) {
            case 0:
                return AccountRecoveryDialogKt.onRecoveryConfirm(this.firstState, this.secondState, (CoroutineScope) this.fourthValue, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (Function0) this.fifthValue, (MutableState) this.secondValue, (MutableState) this.thirdValue);
            case 1:
                return AudioAdminScreenKt.onAdminTargetAction((AudioAdminTarget) this.fourthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, (MutableState) this.fifthValue);
            case 2:
                return AudioStageServiceScreenKt.onStageOfferPurchase((XmppManager) this.firstValue, (AudioStageOffer) this.secondValue, (CoroutineScope) this.fourthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableIntState) this.thirdValue, (MutableState) this.sixthValue, (PendingStagePurchase) this.fifthValue);
            // Kinds 3 to 5 share one slot layout. They differ only in the intent type cast from
            // thirdValue and the screen function called.
            case 3:
                return BundleGiftsScreenKt.onGiftCheckout((CoroutineScope) this.fourthValue, (BundleCheckoutSession) this.secondValue, (BundleGiftIntent) this.thirdValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableIntState) this.fifthValue);
            case 4:
                return BundleInvitationsScreenKt.onInvitationCheckout((CoroutineScope) this.fourthValue, (BundleCheckoutSession) this.secondValue, (BundleInvitationIntent) this.thirdValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableIntState) this.fifthValue);
            case 5:
                return BundlePhrasesScreenKt.onPhraseCheckout((CoroutineScope) this.fourthValue, (BundleCheckoutSession) this.secondValue, (BundlePhraseIntent) this.thirdValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableIntState) this.fifthValue);
            case 6:
                return FlashComposerScreenKt.advanceOrPublish((FlashViewModel) this.secondValue, (Function0) this.fifthValue, (MutableIntState) this.thirdValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableLongState) this.fourthValue, (MutableState) this.sixthValue, (MutableState) this.firstValue);
            case 7:
                return GiftStudioScreenKt.onSaveGift((Function0) this.fifthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (CoroutineScope) this.fourthValue, (MutableState) this.sixthValue, (MutableState) this.firstValue, (GiftCatalogService) this.thirdValue, (MutableState) this.secondValue);
            case 8:
                return KeyRotationDialogKt.onRotateKey((String) this.thirdValue, (Function0) this.fifthValue, this.firstState, this.secondState, this.thirdState, (CoroutineScope) this.fourthValue, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableState) this.secondValue);
            case 9:
                return OfferBundleStudioScreenKt.onSaveOfferDraft(this.firstState, (CoroutineScope) this.fourthValue, this.secondState, (OfferDraftSession) this.fifthValue, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue);
            case 10:
                return ProfessionalImageEditorKt.resetEditor(this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableFloatState) this.firstValue, (MutableFloatState) this.secondValue, (MutableFloatState) this.thirdValue, (MutableIntState) this.fourthValue, (MutableFloatState) this.fifthValue, (MutableState) this.sixthValue);
            case 11:
                return ReleaseAdminScreenKt.onConfirmChange((String) this.thirdValue, this.firstState, (XmppManager) this.fifthValue, (CoroutineScope) this.fourthValue, this.secondState, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue, (MutableState) this.secondValue);
            case 12:
                return RoomActivityRestrictionDialogKt.onApplyRestriction(this.firstState, this.secondState, this.thirdState, (CoroutineScope) this.fourthValue, this.fourthState, (MutableState) this.sixthValue, (RoomActivityService) this.fifthValue, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue);
            case 13:
                return RoomAnnouncementsKt.onDeleteAnnouncement((CoroutineScope) this.fourthValue, this.firstState, this.secondState, (XmppManager) this.sixthValue, (String) this.firstValue, (RoomAnnouncement) this.secondValue, (MutableIntState) this.thirdValue, this.thirdState, this.fourthState, (MutableIntState) this.fifthValue);
            case 14:
                return RoomOffersScreenKt.onOfferPurchase((OfferSession) this.secondValue, (OfferPurchase) this.thirdValue, (CoroutineScope) this.fourthValue, this.firstState, this.secondState, (OfferPurchaseJournal) this.fifthValue, this.thirdState, this.fourthState, (MutableState) this.sixthValue, (MutableState) this.firstValue);
            // Reached by kind 15 and by any value outside 0 to 14.
            default:
                return SuggestedRoomsHistoryScreenKt.renderCancelDialog((CoroutineScope) this.fourthValue, this.firstState, this.secondState, (XmppManager) this.secondValue, this.thirdState, this.fourthState, (String) this.thirdValue, (String) this.fifthValue, (MutableState) this.sixthValue, (MutableState) this.firstValue);
        }
    }
}
