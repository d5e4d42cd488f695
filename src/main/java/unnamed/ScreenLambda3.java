/*
 * Three-argument content function that forwards to one of ten section functions, chosen by index,
 * along with the stored flag and two stored arguments. invoke receives a scope, a Composer and a
 * boxed int of change flags, casts each to the type the chosen section expects, and unboxes the
 * int. The stored arguments are kept as Object, so their types must match the index given at
 * construction or the casts in invoke throw ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomAnnouncement;
import biz.selvitia.app.features.audio.FloatingAudioWindowKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.login.LoginScreenKt;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPickerState;
import biz.selvitia.app.features.offers.OfferBundleDraft;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreenKt;
import biz.selvitia.app.features.security.control.EncryptionControlService;
import biz.selvitia.app.features.security.control.EncryptionOwnerController;
import biz.selvitia.app.features.security.ui.EncryptionOwnerScreenKt;
import biz.selvitia.app.features.xo.XoAdminHomeScreenKt;
import biz.selvitia.app.service.notification.InAppNotice;
import biz.selvitia.app.service.notification.InAppNoticeBannerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenLambda3 implements Function3 {
    /**
     * First stored argument; its type depends on index, for example BundleRoomPickerState for 0 or
     * a Function1 for the default branch.
     */
    public final Object arg1;
    public final Object arg2;
    /**
     * Passed to every branch, in whatever position that branch's function takes it.
     */
    public final boolean flag;
    public final int index;

    /**
     * Fixes index at 7, the room-announcement branch, so arg1 must be a RoomAnnouncement and arg2
     * a Function0.
     */
    public ScreenLambda3(RoomAnnouncement announcement, Function0 action, boolean flag)
    {
        this.index = 7;
        this.arg1 = announcement;
        this.arg2 = action;
        this.flag = flag;
        return;
    }

    /**
     * General constructor; it differs from the next one only in parameter order, letting a caller
     * choose by where the flag sits.
     */
    public ScreenLambda3(Object arg1, boolean flag, Object arg2, int index)
    {
        this.index = index;
        this.arg1 = arg1;
        this.flag = flag;
        this.arg2 = arg2;
        return;
    }

    public ScreenLambda3(boolean flag, Object arg1, Object arg2, int index)
    {
        this.index = index;
        this.flag = flag;
        this.arg1 = arg1;
        this.arg2 = arg2;
        return;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed)
    {
        switch (this.index) {
            case 0:
                // The scope is cast per branch: 0, 1, 2, 6 and the default take xt2, while 3, 4,
                // 5, 7 and 8 take PlayerScope, CallbackMarker, ContentScope, AnnouncementScope and
                // AnnouncementsState.
                return BundleOffersScreenKt.roomPickerSection(((BundleRoomPickerState) this.arg1), this.flag, ((MutableState) this.arg2), ((xt2) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 1:
                return EncryptionOwnerScreenKt.serviceControlsSection(((EncryptionControlService) this.arg1), this.flag, ((State) this.arg2), ((xt2) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 2:
                return EncryptionOwnerScreenKt.ownerControlsSection(((EncryptionOwnerController) this.arg1), this.flag, ((State) this.arg2), ((xt2) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 3:
                return FloatingAudioWindowKt.audioWindowContent(((String) this.arg1), this.flag, ((Function2) this.arg2), ((PlayerScope) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 4:
                return InAppNoticeBannerKt.renderInAppNotice(((InAppNotice) this.arg1), this.flag, ((Function1) this.arg2), ((CallbackMarker) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 5:
                // Branches 5, 6, 8 and the default pass the flag first, branch 7 passes it last,
                // and branches 0 to 4 pass it second.
                return LoginScreenKt.loginFormContent(this.flag, ((State) this.arg1), ((State) this.arg2), ((ContentScope) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 6:
                return OfferBundleStudioScreenKt.draftEditorSection(this.flag, ((OfferBundleDraft) this.arg1), ((MutableState) this.arg2), ((xt2) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 7:
                return RoomAnnouncementsKt.renderRoomAnnouncement(((RoomAnnouncement) this.arg1), ((Function0) this.arg2), this.flag, ((AnnouncementScope) scope), ((Composer) composer), ((Integer) changed).intValue());
            case 8:
                return RoomSupportAdminScreenKt.renderAdminControls(this.flag, ((Function0) this.arg1), ((Function1) this.arg2), ((AnnouncementsState) scope), ((Composer) composer), ((Integer) changed).intValue());
            // Handles 9 and any other value not matched above.
            default:
                return XoAdminHomeScreenKt.adminHomeContent(this.flag, ((Function1) this.arg1), ((State) this.arg2), ((xt2) scope), ((Composer) composer), ((Integer) changed).intValue());
        }
    }
}
