/*
 * Wraps one MutableState and a selector into a zero-argument callback. When run, it passes that
 * state to one of thirty small room screen handlers spread over the directory, flash, game, gift,
 * ignore, invite and offer screens. The selector is fixed at construction, so one instance always
 * runs the same handler, and the state is the only data any handler receives. invoke returns
 * whatever that handler returns.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;

public final class RoomScreenThunk implements Function0 {
    /**
     * 0 to 28 each pick one named handler; every other value, negatives included, runs the offer
     * form reset.
     */
    public final int selector;
    /**
     * Passed as is to the chosen handler on every call; the thunk holds only this reference.
     */
    public final MutableState state;

    public RoomScreenThunk(int selector, MutableState state) {
        this.selector = selector;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Handlers are grouped by screen: for example, 5 to 13 all go to the flash screen and 24
        // to 27 to the offers admin screen. Changing a number here changes the handler that every
        // existing caller using that number gets.
        switch (selector) {
            case 0: return RoomDirectoryScreenKt.hideInviteDialog(this.state);
            case 1: return RoomDirectoryScreenKt.openTopBarDialog(this.state);
            case 2: return RoomDirectoryScreenKt.openInviteDialog(this.state);
            case 3: return RoomDirectoryScreenKt.showDestroyDialog(this.state);
            case 4: return RoomDirectoryScreenKt.clearDestroyConfirmation(this.state);
            case 5: return RoomFlashScreenKt.hideDialog(this.state);
            case 6: return RoomFlashScreenKt.clearSelectedPost(this.state);
            case 7: return RoomFlashScreenKt.clearImageFile(this.state);
            case 8: return RoomFlashScreenKt.showPublishSheet(this.state);
            case 9: return RoomFlashScreenKt.showFlag(this.state);
            case 10: return RoomFlashScreenKt.dismissImagePicker(this.state);
            case 11: return RoomFlashScreenKt.hideImageEditor(this.state);
            case 12: return RoomFlashScreenKt.dismissVideoPicker(this.state);
            case 13: return RoomFlashScreenKt.clearPostSelection(this.state);
            case 14: return RoomGameKt.clearXoSelection(this.state);
            case 15: return RoomGameKt.clearSelection(this.state);
            case 16: return RoomGameKt.clearChessSelection(this.state);
            case 17: return RoomGiftPickerSheetKt.clearGiftSelection(this.state);
            case 18: return RoomGiftVisualsKt.clearGiftVisual(this.state);
            case 19: return RoomIgnoreControlsKt.clearIgnoreSelection(this.state);
            case 20: return RoomIgnoreControlsKt.dismissIgnoreSheet(this.state);
            case 21: return RoomInvitesScreenKt.closeConfirmDialog(this.state);
            case 22: return RoomInvitesScreenKt.openConfirmDialog(this.state);
            case 23: return RoomInvitesScreenKt.dismissSheet(this.state);
            case 24: return RoomOffersAdminScreenKt.setAudienceTargeted(this.state);
            case 25: return RoomOffersAdminScreenKt.setKindAccount(this.state);
            case 26: return RoomOffersAdminScreenKt.setKindSegment(this.state);
            case 27: return RoomOffersAdminScreenKt.setAudienceAll(this.state);
            case 28: return RoomOffersScreenKt.clearOfferSelection(this.state);
            default: return RoomOffersScreenKt.resetOfferForm(this.state);
        }
    }
}
