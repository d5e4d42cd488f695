/*
 * Acts as many zero-argument callbacks over one MutableState: the id fixes which screen helper
 * invoke calls, and every helper receives the same state object. The state is stored as given
 * rather than copied here, so a change one helper makes is seen by every supplier built with that
 * state and by anything reading it.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.scenes.SceneEntranceToastKt;
import biz.selvitia.app.features.scenes.SceneVisualsKt;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;

import kotlin.jvm.functions.Function0;

public final class StateScreenSupplier implements Function0 {
    /**
     * Chooses the helper called in invoke; the field is final, so each instance always performs
     * the same action.
     */
    public final int id;
    /**
     * Passed as it is to whichever helper is selected; this class never reads or writes the state
     * itself.
     */
    public final MutableState state;

    public StateScreenSupplier(int i, MutableState mutableState) {
        this.id = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // The result is returned as Object, and its type depends on the helper. For example, id 20
        // passes the state to SceneEntranceToastKt.expandOnTap and returns what that call returns.
        switch (this.id) {
            case 0:
                return RoomSupportScreensKt.clearGiftChoice(this.state);
            case 1:
                return RoomSupportScreensKt.hideGiftPicker(this.state);
            case 2:
                return RoomSupportScreensKt.showTransferDialog(this.state);
            case 3:
                return RoomTrendContentKt.clearTrendFilter(this.state);
            case 4:
                return RoomTrendContentKt.toggleTrendSection(this.state);
            case 5:
                return RosterScreenKt.resetState(this.state);
            case 6:
                return RosterScreenKt.rosterScreenToggle(this.state);
            case 7:
                return RosterScreenKt.clearSearchState(this.state);
            case 8:
                return RosterScreenKt.rosterScreenDismiss(this.state);
            case 9:
                return RosterScreenKt.resetRosterState(this.state);
            case 10:
                return RosterScreenKt.contactItemExpand(this.state);
            case 11:
                return RosterScreenKt.contactItemMenuDismiss(this.state);
            case 12:
                return RosterScreenKt.resetContactsState(this.state);
            case 13:
                return RosterScreenKt.clearStateValue(this.state);
            case 14:
                return RosterScreenKt.dismissContactRequests(this.state);
            case 15:
                return RosterScreenKt.resetRequestFlag(this.state);
            case 16:
                return SafetyScreenKt.toggleOwnerSection(this.state);
            case 17:
                return SafetyScreenKt.clearOwnerSelection(this.state);
            case 18:
                return SafetyScreenKt.resetOwnerState(this.state);
            case 19:
                return SafetyScreenKt.dismissOwnerDialog(this.state);
            case 20:
                return SceneEntranceToastKt.expandOnTap(this.state);
            case 21:
                return SceneEntranceToastKt.expandToast(this.state);
            case 22:
                return SceneVisualsKt.showEntranceOverlay(this.state);
            case 23:
                return SceneVisualsKt.hidePreviewEntrance(this.state);
            case 24:
                return SceneVisualsKt.showPreviewEntrance(this.state);
            case 25:
                return SendEncryptionStatusKt.dismissEncryptionPrompt(this.state);
            case 26:
                return SendEncryptionStatusKt.toggleEncryptionStatus(this.state);
            case 27:
                return ServerAdminScreenKt.openSessionsPage(this.state);
            case 28:
                return ServerAdminScreenKt.openAudioPage(this.state);
            // Unlike ScreenSupplier, there is no separate fallback: id 29 and every id outside 0
            // to 28, negative ones included, run openReleasePage, so an unexpected id opens that
            // page instead of failing.
            default:
                return ServerAdminScreenKt.openReleasePage(this.state);
        }
    }
}
