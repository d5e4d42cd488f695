/*
 * Function0 that passes one MutableState to one of 30 handlers. The handlers serve the room
 * support admin section, the support screens, the room trend list and the roster screen. The index
 * given at construction fixes the handler, so each dialog, menu, picker or section action is a
 * separate instance of the same class.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.RosterScreenKt;

import kotlin.jvm.functions.Function0;

public final class StateActionLambda implements Function0 {

    /**
     * Index ranges: 0 to 10 admin section, 11 to 20 support screens, 21 and 22 room trend list, 23
     * to 28 roster. Every other value, negatives included, clears the roster search.
     */
    public final int index;

    public final MutableState state;

    /**
     * Neither argument is checked. For example, new StateActionLambda(21, s) calls
     * collapseRoomList(s) on every invoke.
     */
    public StateActionLambda(int i, MutableState mutableState) {
        this.index = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The same state object is handed over on every call, so repeated invokes act on whatever
        // that state holds at the time.
        switch (this.index) {
            case 0:
                return RoomSupportAdminSectionScreenKt.showAdminSectionDialog(this.state);
            case 1:
                return RoomSupportAdminSectionScreenKt.hideAdminSectionDialog(this.state);
            case 2:
                return RoomSupportAdminSectionScreenKt.toggleAdminSectionMenu(this.state);
            case 3:
                return RoomSupportAdminSectionScreenKt.closeAdminSectionMenu(this.state);
            case 4:
                return RoomSupportAdminSectionScreenKt.showAdminSectionConfirm(this.state);
            case 5:
                return RoomSupportAdminSectionScreenKt.hideAdminSectionConfirm(this.state);
            case 6:
                return RoomSupportAdminSectionScreenKt.openAdminSectionPicker(this.state);
            case 7:
                return RoomSupportAdminSectionScreenKt.closeAdminSectionPicker(this.state);
            case 8:
                return RoomSupportAdminSectionScreenKt.expandAdminSection(this.state);
            case 9:
                return RoomSupportAdminSectionScreenKt.collapseAdminSection(this.state);
            case 10:
                return RoomSupportAdminSectionScreenKt.clearAdminSectionInput(this.state);
            case 11:
                return RoomSupportScreensKt.showSupportDialog(this.state);
            case 12:
                return RoomSupportScreensKt.hideSupportDialog(this.state);
            case 13:
                return RoomSupportScreensKt.toggleSupportMenu(this.state);
            case 14:
                return RoomSupportScreensKt.closeSupportMenu(this.state);
            case 15:
                return RoomSupportScreensKt.showSupportConfirm(this.state);
            case 16:
                return RoomSupportScreensKt.hideSupportConfirm(this.state);
            case 17:
                return RoomSupportScreensKt.openSupportPicker(this.state);
            case 18:
                return RoomSupportScreensKt.closeSupportPicker(this.state);
            case 19:
                return RoomSupportScreensKt.expandSupportSection(this.state);
            case 20:
                return RoomSupportScreensKt.clearSupportInput(this.state);
            // Here 21 collapses and 22 expands, the reverse of the show-before-hide order used for
            // the other pairs.
            case 21:
                return RoomTrendContentKt.collapseRoomList(this.state);
            case 22:
                return RoomTrendContentKt.expandRoomList(this.state);
            case 23:
                return RosterScreenKt.showRosterDialog(this.state);
            case 24:
                return RosterScreenKt.hideRosterDialog(this.state);
            case 25:
                return RosterScreenKt.toggleRosterMenu(this.state);
            case 26:
                return RosterScreenKt.closeRosterMenu(this.state);
            case 27:
                return RosterScreenKt.showRosterConfirm(this.state);
            case 28:
                return RosterScreenKt.hideRosterConfirm(this.state);
            // Index 29 and any unmatched value end up here.
            default:
                return RosterScreenKt.clearRosterSearch(this.state);
        }
    }
}
