/*
 * Bundles two MutableState values with one of thirty screen handlers as a no-argument function,
 * for use as a callback that needs both states. variant selects the handler across the agency,
 * bundle, chat, emoji, gift, reaction, offer studio, open-chats, image editor and room offers
 * screens, and invoke returns whatever that handler returns. Both states go to every handler in
 * the same order, first then second, so which state a handler receives in each position is fixed
 * by the order the constructor got them.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.components.ChatVideoSendPreviewKt;
import biz.selvitia.app.features.chat.components.EmojiPickerKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.gifts.GiftMediaPickerKt;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;

import kotlin.jvm.functions.Function0;

public final class StateLambda2 implements Function0 {
    /**
     * Fixed at construction, so an instance always calls the same handler.
     */
    public final int variant;
    /**
     * Passed as the first argument of every handler; swapping first and second at construction
     * swaps them for the handler too.
     */
    public final MutableState first;
    public final MutableState second;

    /**
     * The int picks the handler and both states are stored as given; nothing is checked, so a null
     * state reaches the handler unchanged.
     */
    public StateLambda2(int i, MutableState mutableState, MutableState mutableState2) {
        this.variant = i;
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 28 each call one handler, and several screens own more than one, such as six
        // open-chats handlers in cases 18 to 23. Variant 29 and any value outside 0 to 28 fall to
        // default and call reloadOfferPage.
        switch (this.variant) {
            case 0:
                return AgencyManagementScreenKt.resetAgencySelection(this.first, this.second);
            case 1:
                return BundleGiftsScreenKt.popPreviousGiftPage(this.first, this.second);
            case 2:
                return BundleRoomPlansScreenKt.clearConfirmationIfIdle(this.first, this.second);
            case 3:
                return BundleRoomPlansScreenKt.popLastCursor(this.first, this.second);
            case 4:
                return ChatScreenKt.toggleComposerPanel(this.first, this.second);
            case 5:
                return ChatScreenKt.openAttachmentPanel(this.first, this.second);
            case 6:
                return ChatScreenKt.clearReplyTarget(this.first, this.second);
            case 7:
                return ChatScreenKt.dismissComposerPanel(this.first, this.second);
            case 8:
                return ChatVideoSendPreviewKt.toggleTrimAndReset(this.first, this.second);
            case 9:
                return ChatWallpaperPickerKt.resetSelectionUnlessFailed(this.first, this.second);
            case 10:
                return DistinctionAdminScreenKt.closeDistinctionEditor(this.first, this.second);
            case 11:
                return EmojiPickerKt.selectEmojiCategory(this.first, this.second);
            case 12:
                return EmojiPickerKt.clearEmojiSearch(this.first, this.second);
            case 13:
                return GiftMediaPickerKt.selectLastScene(this.first, this.second);
            case 14:
                return MessageBubbleKt.toggleBubbleExpansion(this.first, this.second);
            case 15:
                return MessageReactionStripKt.resetSelection(this.first, this.second);
            case 16:
                return OfferBundleStudioScreenKt.syncSelectionStates(this.first, this.second);
            case 17:
                return OfferBundleStudioScreenKt.clearSelections(this.first, this.second);
            case 18:
                return OpenChatsTabKt.selectPreviousTab(this.first, this.second);
            case 19:
                return OpenChatsTabKt.selectNextTab(this.first, this.second);
            case 20:
                return OpenChatsTabKt.toggleFilterMenu(this.first, this.second);
            case 21:
                return OpenChatsTabKt.resetTabIndex(this.first, this.second);
            case 22:
                return OpenChatsTabKt.swapTabIndices(this.first, this.second);
            case 23:
                return OpenChatsTabKt.syncTabIndex(this.first, this.second);
            case 24:
                return ProfessionalImageEditorKt.undoLastSticker(this.first, this.second);
            case 25:
                return ProfessionalImageEditorKt.clearStickers(this.first, this.second);
            case 26:
                return RoomOffersAdminScreenKt.popPreviousOfferPage(this.first, this.second);
            case 27:
                return RoomOffersAdminScreenKt.loadNextOfferPage(this.first, this.second);
            case 28:
                return RoomOffersAdminScreenKt.resetOfferPaging(this.first, this.second);
            default:
                return RoomOffersAdminScreenKt.reloadOfferPage(this.first, this.second);
        }
    }
}
