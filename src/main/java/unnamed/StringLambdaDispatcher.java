/*
 * Zero-argument function that pairs a string with a one-argument callback and routes both, by
 * integer tag, to one of seventeen handlers. The handlers are spread across admin, chat,
 * reactions, roster, settings, wallet and room support screens. Every target receives the string
 * and the callback in that order, so a single class serves all these click and input paths.
 */
package unnamed;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.JoinLeaveNotificationKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionPickerKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.gameprogress.GameTrackPickerKt;
import biz.selvitia.app.features.roomowner.components.PrimaryOwnerComponentsKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringLambdaDispatcher implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final String text;

    /**
     * This constructor hardwires tag 15, so instances built with it always dispatch to
     * RoomsAdminScreenKt.onRoomsAdminItemClick. Any other target needs the three-argument
     * constructor.
     */
    public StringLambdaDispatcher(String str, Function1 function1) {
        this.kind = 15;
        this.text = str;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        String str = this.text;
        Function1 function1 = this.callback;
        // Tags 0 to 15 have fixed targets. Tag 16, or any value outside that range, including
        // negatives, falls to onRosterItemClick. For example, kind 6 calls
        // MessageBubbleKt.onLinkClicked, and kind 11 calls RichContentTextKt.invokeCallback.
        switch (i) {
            case 0:
                return AdHocFormKt.onAdHocFieldChanged(str, function1);
            case 1:
                return AgencyHistoryScreenKt.onAgencyHistoryItemClick(str, function1);
            case 2:
                return AnnouncementOverlayKt.onAnnouncementLinkClick(str, function1);
            case 3:
                return AppearanceSettingsScreenKt.onAppearanceOptionClick(str, function1);
            case 4:
                return GameTrackPickerKt.onGameTrackClick(str, function1);
            case 5:
                return JoinLeaveNotificationKt.forwardToCallback(str, function1);
            case 6:
                return MessageBubbleKt.onLinkClicked(str, function1);
            case 7:
                return MessageReactionPickerKt.onReactionPicked(str, function1);
            case 8:
                return MessageReactionStripKt.onReactionStripClick(str, function1);
            case 9:
                return PrimaryOwnerComponentsKt.onPrimaryOwnerClick(str, function1);
            case 10:
                return RichContentTextKt.invokeContactCallback(str, function1);
            case 11:
                return RichContentTextKt.invokeCallback(str, function1);
            case 12:
                return RoomConfigScreenKt.submitAffiliateInput(str, function1);
            case 13:
                return RoomSupportAdminScreenKt.onSupportAdminItemClick(str, function1);
            case 14:
                return RoomSupportScreensKt.invokeWithString(str, function1);
            case 15:
                return RoomsAdminScreenKt.onRoomsAdminItemClick(str, function1);
            default:
                return RosterScreenKt.onRosterItemClick(str, function1);
        }
    }

    /**
     * Accepts any tag without checking it; the switch in invoke decides where out-of-range values
     * go.
     */
    public StringLambdaDispatcher(int i, String str, Function1 function1) {
        this.kind = i;
        this.text = str;
        this.callback = function1;
    }
}
