/*
 * Packs the captured arguments of nine screen-content composables into one three-argument
 * callback, called with a layout receiver, a Composer and an int. Each constructor stores its
 * arguments into a shared set of four MutableState fields and six Object fields and either fixes
 * the variant tag or accepts it from the caller. invoke switches on that tag, casts the Object
 * fields back to the types the chosen function needs, and passes the receiver, Composer and int
 * last. The tag must match the constructor used, since the casts in invoke assume that
 * constructor's field layout.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.gifts.GiftCatalogService;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleGiftIntent;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationIntent;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.offers.BundlePhraseCredit;
import biz.selvitia.app.features.offers.BundlePhraseIntent;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPlanSource;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ComposableSlotLambda2 implements Function3 {

    /**
     * Selects the branch in invoke: 0, 5, 7 and 8 are fixed by their constructors, while 1, 2, 3,
     * 4 and 6 are supplied by callers of the two constructors that take a variant argument.
     */
    public final int variant;
    /**
     * The Object fields stay untyped because their contents differ by variant; fourthValue, for
     * example, is a MutableState in 0, a BundleCheckoutSession in 1 to 3, a BundlePhraseCredit in
     * 4, a CoroutineScope in 5, a Context in 6, a MutableState in 7 and an XmppManager in 8.
     */
    public final Object fourthValue;
    public final Object fifthValue;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final Object sixthValue;
    public final MutableState fourthState;
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;

    /**
     * Builds variant 0; the last six states go into the Object fields so invoke can hand all ten
     * to the audio node admin content in the order they were passed.
     */
    public ComposableSlotLambda2(final MutableState state, final MutableState state2, final MutableState state3, final MutableState state4, final MutableState state5, final MutableState state6, final MutableState state7, final MutableState state8, final MutableState state9, final MutableState state10) {
        this.variant = 0;
        this.firstState = state;
        this.secondState = state2;
        this.thirdState = state3;
        this.fourthState = state4;
        this.firstValue = state5;
        this.secondValue = state6;
        this.thirdValue = state7;
        this.fourthValue = state8;
        this.fifthValue = state9;
        this.sixthValue = state10;
    }

    /**
     * Used for variants 1, 2 and 3, which differ only in how invoke casts obj: as
     * BundleGiftIntent, BundleInvitationIntent or BundlePhraseIntent respectively, so obj must
     * match the variant given.
     */
    public ComposableSlotLambda2(final CoroutineScope coroutineScope, final BundleCheckoutSession bundleCheckoutSession, final Object obj, final MutableState state, final MutableState state2, final MutableState state3, final MutableState state4, final MutableState state5, final MutableState state6, final MutableIntState mutableIntState, final int variant) {
        this.variant = variant;
        this.thirdValue = coroutineScope;
        this.fourthValue = bundleCheckoutSession;
        this.fifthValue = obj;
        this.firstState = state;
        this.secondState = state2;
        this.thirdState = state3;
        this.fourthState = state4;
        this.firstValue = state5;
        this.secondValue = state6;
        this.sixthValue = mutableIntState;
    }

    /**
     * Builds variant 5; the MutableIntState comes first here but is stored in sixthValue, and
     * invoke places it after the third state, giving the order state, state2, state3,
     * mutableIntState, state4, state5, state6, state7.
     */
    public ComposableSlotLambda2(final MutableIntState mutableIntState, final MutableState state, final MutableState state2, final MutableState state3, final MutableState state4, final MutableState state5, final MutableState state6, final MutableState state7, final BundleRoomPlanSource bundleRoomPlanSource, final CoroutineScope coroutineScope) {
        this.variant = 5;
        this.fourthValue = coroutineScope;
        this.fifthValue = bundleRoomPlanSource;
        this.firstState = state;
        this.secondState = state2;
        this.thirdState = state3;
        this.sixthValue = mutableIntState;
        this.fourthState = state4;
        this.firstValue = state5;
        this.secondValue = state6;
        this.thirdValue = state7;
    }

    /**
     * Shared by variants 4 and 6: with 4 the first and third arguments are read back as
     * BundlePhraseCredit and BundleCheckoutSession, with 6 as Context and GiftCatalogService.
     */
    public ComposableSlotLambda2(final Object obj, final CoroutineScope coroutineScope, final Object obj2, final MutableState state, final MutableState state2, final MutableState state3, final MutableState state4, final MutableState state5, final MutableState state6, final MutableState state7, final int variant) {
        this.variant = variant;
        this.fourthValue = obj;
        this.fifthValue = coroutineScope;
        this.sixthValue = obj2;
        this.firstState = state;
        this.secondState = state2;
        this.thirdState = state3;
        this.fourthState = state4;
        this.firstValue = state5;
        this.secondValue = state6;
        this.thirdValue = state7;
    }

    /**
     * Builds variant 8, which has no case label and is served by the default branch of invoke.
     */
    public ComposableSlotLambda2(final Function1 function1, final String str, final CoroutineScope coroutineScope, final XmppManager xmppManager, final String str2, final MutableState state, final MutableState state2, final MutableState state3, final MutableState state4, final MutableIntState mutableIntState) {
        this.variant = 8;
        this.firstValue = function1;
        this.secondValue = str;
        this.thirdValue = coroutineScope;
        this.fourthValue = xmppManager;
        this.fifthValue = str2;
        this.firstState = state;
        this.secondState = state2;
        this.thirdState = state3;
        this.fourthState = state4;
        this.sixthValue = mutableIntState;
    }

    /**
     * Builds variant 7; the XmppManager and scope go into fifthValue and sixthValue, and the
     * eighth state into fourthValue.
     */
    public ComposableSlotLambda2(final XmppManager xmppManager, final CoroutineScope coroutineScope, final MutableState state, final MutableState state2, final MutableState state3, final MutableState state4, final MutableState state5, final MutableState state6, final MutableState state7, final MutableState state8) {
        this.variant = 7;
        this.fifthValue = xmppManager;
        this.sixthValue = coroutineScope;
        this.firstState = state;
        this.secondState = state2;
        this.thirdState = state3;
        this.fourthState = state4;
        this.firstValue = state5;
        this.secondValue = state6;
        this.thirdValue = state7;
        this.fourthValue = state8;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2, final Object obj3) {
        // The third argument is unboxed, so it must be a non-null Integer; the first argument is
        // cast per branch to ColumnScope3, ColumnScope2 or AnnouncementsState.
        final int intValue = (Integer) obj3;
        switch (this.variant) {
            case 0:
                return AudioNodeAdminScreenKt.audioNodeAdminContent(this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (MutableState) this.fifthValue, (MutableState) this.sixthValue, (ColumnScope3) obj, (Composer) obj2, intValue);
            case 1:
                return BundleGiftsScreenKt.bundleGiftsContent((CoroutineScope) this.thirdValue, (BundleCheckoutSession) this.fourthValue, (BundleGiftIntent) this.fifthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableIntState) this.sixthValue, (ColumnScope2) obj, (Composer) obj2, intValue);
            case 2:
                return BundleInvitationsScreenKt.bundleInvitationsContent((CoroutineScope) this.thirdValue, (BundleCheckoutSession) this.fourthValue, (BundleInvitationIntent) this.fifthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableIntState) this.sixthValue, (ColumnScope2) obj, (Composer) obj2, intValue);
            case 3:
                return BundlePhrasesScreenKt.bundlePhrasesContent((CoroutineScope) this.thirdValue, (BundleCheckoutSession) this.fourthValue, (BundlePhraseIntent) this.fifthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableIntState) this.sixthValue, (ColumnScope2) obj, (Composer) obj2, intValue);
            case 4:
                // Reads fourthValue, fifthValue and sixthValue in the order the shared constructor
                // stored its first three arguments, then passes all seven states in order.
                return BundlePhrasesScreenKt.phraseCreditContent((BundlePhraseCredit) this.fourthValue, (CoroutineScope) this.fifthValue, (BundleCheckoutSession) this.sixthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, (ColumnScope2) obj, (Composer) obj2, intValue);
            case 5:
                return BundleRoomPlansScreenKt.bundleRoomPlansContent((CoroutineScope) this.fourthValue, (BundleRoomPlanSource) this.fifthValue, this.firstState, this.secondState, this.thirdState, (MutableIntState) this.sixthValue, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, (AnnouncementsState) obj, (Composer) obj2, intValue);
            case 6:
                return GiftStudioScreenKt.giftStudioContent((Context) this.fourthValue, (CoroutineScope) this.fifthValue, (GiftCatalogService) this.sixthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, (ColumnScope2) obj, (Composer) obj2, intValue);
            case 7:
                return ReleaseAdminScreenKt.releaseAdminContent((XmppManager) this.fifthValue, (CoroutineScope) this.sixthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableState) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, (MutableState) this.fourthValue, (AnnouncementsState) obj, (Composer) obj2, intValue);
            // Catches variant 8 and any value not listed above, casting the fields to the rich
            // content layout that only the variant 8 constructor fills.
            default:
                return RichContentTextKt.richContentBody((Function1) this.firstValue, (String) this.secondValue, (CoroutineScope) this.thirdValue, (XmppManager) this.fourthValue, (String) this.fifthValue, this.firstState, this.secondState, this.thirdState, this.fourthState, (MutableIntState) this.sixthValue, (ColumnScope3) obj, (Composer) obj2, intValue);
        }
    }
}
