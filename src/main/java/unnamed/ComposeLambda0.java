/*
 * Binds three MutableState objects and a case index into one no-argument function object. invoke()
 * chooses one of nineteen screen functions by index, passes the three states to it in field order,
 * and returns its result unchanged. Indexes 0 to 17 each have their own target, and every other
 * value, including negatives, reaches the final default target.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.gifts.GiftMediaPickerKt;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;

import kotlin.jvm.functions.Function0;

public final class ComposeLambda0 implements Function0 {
    /**
     * Fixed at construction, so each instance always calls the same target function.
     */
    public final int index;
    public final MutableState stateFirst;
    public final MutableState stateSecond;
    public final MutableState stateThird;

    /**
     * The three states come first and the index last, and each state keeps its argument position
     * in every call.
     */
    public ComposeLambda0(MutableState state1, MutableState state2, MutableState state3, int index) {
        this.index = index;
        stateFirst = state1;
        stateSecond = state2;
        stateThird = state3;
    }

    @Override
    public final Object invoke() {
        // Every case passes stateFirst, stateSecond and stateThird in that order, so swapping two
        // constructor arguments silently swaps them in the target.
        switch (index) {
            case 0: return BundleGiftsScreenKt.onGiftsAction(stateFirst, stateSecond, stateThird);
            case 1: return BundleGiftsScreenKt.onGiftsSecondaryAction(stateFirst, stateSecond, stateThird);
            case 2: return BundleInvitationsScreenKt.onInvitationsAction(stateFirst, stateSecond, stateThird);
            case 3: return BundleOffersScreenKt.onOffersAction(stateFirst, stateSecond, stateThird);
            case 4: return BundlePhrasesScreenKt.onPhrasesAction(stateFirst, stateSecond, stateThird);
            case 5: return BundleRoomPlansScreenKt.onRoomPlansAction(stateFirst, stateSecond, stateThird);
            case 6: return DistinctionScreenKt.resetPageState(stateFirst, stateSecond, stateThird);
            case 7: return GiftMediaPickerKt.onMediaPickerAction(stateFirst, stateSecond, stateThird);
            case 8: return OfferBundleStudioScreenKt.onStudioAction(stateFirst, stateSecond, stateThird);
            case 9: return OpenChatsTabKt.appendNextItems(stateFirst, stateSecond, stateThird);
            // Cases 9 and 10 share the same three states type-wise but reach different
            // OpenChatsTabKt functions, so the index alone decides which one runs.
            case 10: return OpenChatsTabKt.popLastItem(stateFirst, stateSecond, stateThird);
            case 11: return ProfessionalImageEditorKt.undoLastEdit(stateFirst, stateSecond, stateThird);
            case 12: return ProfessionalImageEditorKt.redoLastEdit(stateFirst, stateSecond, stateThird);
            case 13: return RoomInvitesAdminScreenKt.clearInviteState(stateFirst, stateSecond, stateThird);
            case 14: return RoomInvitesAdminScreenKt.appendInvitePage(stateFirst, stateSecond, stateThird);
            case 15: return RoomRestrictionsScreensKt.onRestrictionsAction(stateFirst, stateSecond, stateThird);
            case 16: return RoomRestrictionsScreensKt.onRestrictionsSecondaryAction(stateFirst, stateSecond, stateThird);
            case 17: return XoAdminEditorScreenKt.onXoEditorAction(stateFirst, stateSecond, stateThird);
            // Index 18 lands here, and so does any other value such as -1 or 99, with no error
            // raised.
            default: return XoAdminEditorScreenKt.onXoEditorSecondaryAction(stateFirst, stateSecond, stateThird);
        }
    }
}
