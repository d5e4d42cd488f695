package unnamed;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.JoinLeaveNotificationKt;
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

/**
 * Binds a string and a one-argument callback into a no-argument function, with id choosing which
 * of sixteen screen handlers receives both when invoked.
 */
public final class TextCallbackLambda implements Function0 {
    public final int id;
    public final Function1 callback;
    public final String text;

    /**
     * Fixes id at 14, so objects built here always go to the rooms admin select handler.
     */
    public TextCallbackLambda(String text, Function1 callback) {
        this.id = 14;
        this.callback = callback;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        String text = this.text;
        Function1 callback = this.callback;
        // Each case passes text and callback unchanged. Cases 9 and 10 reach two different
        // functions in the same rich text file. Any id outside 0 to 14, including negative ones,
        // falls through to the roster handler.
        switch (id) {
            case 0:
                return AdHocFormKt.adHocFormSelect(text, callback);
            case 1:
                return AgencyHistoryScreenKt.agencyHistorySelect(text, callback);
            case 2:
                return AnnouncementOverlayKt.announcementOverlayAction(text, callback);
            case 3:
                return AppearanceSettingsScreenKt.appearanceSettingsSelect(text, callback);
            case 4:
                return GameTrackPickerKt.gameTrackPick(text, callback);
            case 5:
                return JoinLeaveNotificationKt.joinLeaveNotificationClick(text, callback);
            case 6:
                return MessageReactionPickerKt.reactionPick(text, callback);
            case 7:
                return MessageReactionStripKt.reactionStripClick(text, callback);
            case 8:
                return PrimaryOwnerComponentsKt.primaryOwnerAction(text, callback);
            case 9:
                return RichContentTextKt.richTextLinkClick(text, callback);
            case 10:
                return RichContentTextKt.richTextMentionClick(text, callback);
            case 11:
                return RoomConfigScreenKt.roomConfigSelect(text, callback);
            case 12:
                return RoomSupportAdminScreenKt.roomSupportAdminAction(text, callback);
            case 13:
                return RoomSupportScreensKt.roomSupportAction(text, callback);
            case 14:
                return RoomsAdminScreenKt.roomsAdminSelect(text, callback);
            default:
                return RosterScreenKt.rosterSelect(text, callback);
        }
    }

    /**
     * Callers pick the target with id; a mistyped id still compiles and reaches the roster handler
     * unless it lands on a valid case.
     */
    public TextCallbackLambda(int id, String text, Function1 callback) {
        this.id = id;
        this.callback = callback;
        this.text = text;
    }
}
