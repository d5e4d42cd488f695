/*
 * Binds a String and a case index into a two-argument function whose arguments are a Compose
 * Composer and an Integer of flags. invoke() casts both, then calls one of twenty-nine composable
 * functions with the bound text, the composer and the flags, returning the callee's result. Cases
 * 0 to 27 have their own targets, and any other index reaches the default. Every target receives
 * the same text on every call, since it is fixed at construction.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.chat.components.RoomDirectoryTopAppBarKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.SuggestionSchedulePickerKt;
import biz.selvitia.app.features.xo.XoPageComponentsKt;

import kotlin.jvm.functions.Function2;

public final class StringComposableLambda implements Function2 {
    public final int kind;
    /**
     * Never changes after construction, so recomposition through this instance always shows the
     * same text.
     */
    public final String text;

    /**
     * The value comes before the tag, the reverse of MutableStateLambda's constructor.
     */
    public StringComposableLambda(String value, int tag) {
        kind = tag;
        this.text = value;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The first argument must be a Composer, or the cast throws ClassCastException before any
        // target runs.
        Composer comp = (Composer) composer;
        // The Integer is unboxed and passed on unchanged; a null here throws NullPointerException.
        int seed = (Integer) flags;
        // Each case forwards text, composer and flags in the same order, so targets differ only in
        // which function is called.
        switch (kind) {
            case 0: return OccupantsDrawerKt.drawerContent(text, comp, seed);
            case 1: return OfferBundleStudioScreenKt.studioLabelContent(text, comp, seed);
            case 2: return OfferScheduleKt.scheduleLabelContent(text, comp, seed);
            case 3: return PrivacyFeatureAdminScreenKt.privacyToggleContent(text, comp, seed);
            case 4: return PrivacyFeatureAdminScreenKt.privacyInfoContent(text, comp, seed);
            case 5: return ProfileSettingsScreenKt.profileFieldContent(text, comp, seed);
            case 6: return RecoveryBackupExportDialogKt.backupExportContent(text, comp, seed);
            case 7: return ReleaseAdminScreenKt.releaseFieldContent(text, comp, seed);
            case 8: return RichContentTextKt.richTextContent(text, comp, seed);
            case 9: return RoomAnnouncementsKt.announcementContent(text, comp, seed);
            case 10: return RoomConfigScreenKt.configFieldContent(text, comp, seed);
            // Cases 10 and 11 both reach RoomConfigScreenKt, and only the index tells which of its
            // two functions runs.
            case 11: return RoomConfigScreenKt.configSectionContent(text, comp, seed);
            case 12: return RoomDirectoryScreenKt.directoryItemContent(text, comp, seed);
            case 13: return RoomDirectoryTopAppBarKt.directoryTopBarContent(text, comp, seed);
            case 14: return RoomIgnoreControlsKt.ignoreControlContent(text, comp, seed);
            case 15: return RoomIgnoreControlsKt.ignoreLabelContent(text, comp, seed);
            case 16: return RoomIgnoreControlsKt.ignoreStatusContent(text, comp, seed);
            case 17: return RoomListAuditScreenKt.auditRowContent(text, comp, seed);
            case 18: return RoomSupportScreensKt.supportRowContent(text, comp, seed);
            case 19: return RosterScreenKt.rosterRowContent(text, comp, seed);
            case 20: return SafetyScreenKt.safetyLabelContent(text, comp, seed);
            case 21: return SafetyScreenKt.safetyInfoContent(text, comp, seed);
            case 22: return SceneStudioScreenKt.sceneLabelContent(text, comp, seed);
            case 23: return SendEncryptionStatusKt.encryptionStatusContent(text, comp, seed);
            case 24: return ServerAdminScreenKt.serverFieldContent(text, comp, seed);
            case 25: return SuggestedRoomsAdminScreenKt.suggestedFieldContent(text, comp, seed);
            case 26: return SuggestedRoomsHistoryScreenKt.historyRowContent(text, comp, seed);
            case 27: return SuggestionSchedulePickerKt.schedulePickerContent(text, comp, seed);
            // Index 28 and any other value, including negatives, land here.
            default: return XoPageComponentsKt.xoPageContent(text, comp, seed);
        }
    }
}
