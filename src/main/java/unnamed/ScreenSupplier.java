/*
 * Lets one class act as many different zero-argument callbacks. The id given at construction fixes
 * which static screen or view-model function invoke calls and returns. Instances keep no other
 * state, so two suppliers with the same id behave the same.
 */
package unnamed;

import biz.selvitia.app.core.util.SessionReadCache;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;

public final class ScreenSupplier implements Function0 {
    /**
     * Selects the branch taken in invoke; the handled range is 0 to 28, and the id cannot change
     * after construction.
     */
    public final int id;

    public ScreenSupplier(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        // Each call runs the chosen function again and returns its result as Object, so the caller
        // must know which type a given id yields. For example, new ScreenSupplier(13).invoke()
        // returns whatever rosterTitleResId returns.
        switch (this.id) {
            case 0:
                return RoomOffersScreenKt.noOpOfferAction();
            case 1:
                return RoomSupportAdminScreenKt.noOp();
            case 2:
                return RoomSupportScreensKt.noop();
            case 3:
                return RoomTrendContentKt.noOpTrendAction();
            case 4:
                return RoomTrendContentKt.noOpTrendActionTwo();
            case 5:
                return RoomsAdminScreenKt.noOpRoomsAdminAction();
            case 6:
                return RosterScreenKt.contactItemHeader();
            case 7:
                return RosterScreenKt.connectionBannerNoop();
            case 8:
                return RosterScreenKt.connectionStatusBanner();
            case 9:
                return RosterScreenKt.emptyRosterAction();
            case 10:
                return RosterScreenKt.contactsTabEmptyAction();
            case 11:
                return RosterScreenKt.onContactsTabClick();
            case 12:
                return RosterScreenKt.rememberContactsState();
            case 13:
                return RosterScreenKt.rosterTitleResId();
            case 14:
                return RosterViewModel.completeWithUnit();
            case 15:
                return SendEncryptionStatusKt.noOpEncryptionActionOne();
            case 16:
                return SendEncryptionStatusKt.noOpEncryptionActionTwo();
            case 17:
                return ServerAdminScreenKt.noOpScreenActionOne();
            case 18:
                return ServerAdminScreenKt.createPageState();
            case 19:
                return ServerAdminScreenKt.noOpScreenActionThree();
            case 20:
                return ServerAdminScreenKt.createServerPageState();
            case 21:
                return ServerAdminScreenKt.noOpScreenActionFive();
            case 22:
                return ServerAdminScreenKt.noOpCapabilityChipAction();
            case 23:
                return ServerAdminScreenKt.noOpScreenActionSeven();
            case 24:
                return ServerAdminScreenKt.noOpStatusCardAction();
            case 25:
                return ServerAdminScreenKt.noOpScreenActionNine();
            case 26:
                return ServerAdminScreenKt.noOpScreenActionEleven();
            case 27:
                return ServerAdminScreenKt.noOpScreenActionThirteen();
            case 28:
                return ServerAdminScreenKt.noOpScreenActionFifteen();
            // An id outside 0 to 28, such as -1 or 29, is not rejected. It falls through to
            // SessionReadCache.defaultCacheValue, so an out-of-range id still yields a value
            // rather than an exception.
            default:
                return SessionReadCache.defaultCacheValue();
        }
    }
}
