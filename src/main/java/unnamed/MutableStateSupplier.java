/*
 * Zero-argument callback that hands one captured MutableState to one of thirty feature-screen
 * functions chosen by kind and returns that function's result. Kinds 0 to 7 go to the room flash
 * screen, 8 to 10 to room games, 11 to the gift picker and 12 to the gift visuals. Kinds 13 and 14
 * go to ignore controls, 15 to 17 to room invites, 18 to 21 to offers admin and 22 and 23 to
 * offers. Kind 24 goes to the room profile, 25 to 27 to room restrictions, and 28 and the default
 * to the support admin section.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;

/* Shared lambda over a MutableState; kind selects which screen callback runs. */
public final class MutableStateSupplier implements Function0 {

    /**
     * Checked only when invoke runs, not at construction, so an unknown kind shows up only as a
     * call to stateLambda29. Negative values and anything above 28 all take that path.
     */
    public final int kind;

    /**
     * Passed unchanged to the selected function, and this class neither reads nor writes it.
     */
    public final MutableState state;

    /**
     * Neither argument is checked, so a null state reaches the selected function as it is.
     */
    public MutableStateSupplier(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each branch returns at once, so exactly one screen function runs per invoke. For
        // example, kind 16 calls RoomInvitesScreenKt.stateLambda16 and returns its result.
        switch (this.kind) {
            case 0:
                return RoomFlashScreenKt.stateLambda0(this.state);
            case 1:
                return RoomFlashScreenKt.stateLambda1(this.state);
            case 2:
                return RoomFlashScreenKt.stateLambda2(this.state);
            case 3:
                return RoomFlashScreenKt.stateLambda3(this.state);
            case 4:
                return RoomFlashScreenKt.stateLambda4(this.state);
            case 5:
                return RoomFlashScreenKt.stateLambda5(this.state);
            case 6:
                return RoomFlashScreenKt.stateLambda6(this.state);
            case 7:
                return RoomFlashScreenKt.stateLambda7(this.state);
            case 8:
                return RoomGameKt.stateLambda8(this.state);
            case 9:
                return RoomGameKt.stateLambda9(this.state);
            case 10:
                return RoomGameKt.stateLambda10(this.state);
            case 11:
                return RoomGiftPickerSheetKt.stateLambda11(this.state);
            case 12:
                return RoomGiftVisualsKt.stateLambda12(this.state);
            case 13:
                return RoomIgnoreControlsKt.stateLambda13(this.state);
            case 14:
                return RoomIgnoreControlsKt.stateLambda14(this.state);
            case 15:
                return RoomInvitesScreenKt.stateLambda15(this.state);
            case 16:
                return RoomInvitesScreenKt.stateLambda16(this.state);
            case 17:
                return RoomInvitesScreenKt.stateLambda17(this.state);
            case 18:
                return RoomOffersAdminScreenKt.stateLambda18(this.state);
            case 19:
                return RoomOffersAdminScreenKt.stateLambda19(this.state);
            case 20:
                return RoomOffersAdminScreenKt.stateLambda20(this.state);
            case 21:
                return RoomOffersAdminScreenKt.stateLambda21(this.state);
            case 22:
                return RoomOffersScreenKt.stateLambda22(this.state);
            case 23:
                return RoomOffersScreenKt.stateLambda23(this.state);
            case 24:
                return RoomProfileScreenKt.stateLambda24(this.state);
            case 25:
                return RoomRestrictionsScreensKt.stateLambda25(this.state);
            case 26:
                return RoomRestrictionsScreensKt.stateLambda26(this.state);
            case 27:
                return RoomRestrictionsScreensKt.stateLambda27(this.state);
            case 28:
                return RoomSupportAdminSectionScreenKt.stateLambda28(this.state);
            default:
                return RoomSupportAdminSectionScreenKt.stateLambda29(this.state);
        }
    }
}
