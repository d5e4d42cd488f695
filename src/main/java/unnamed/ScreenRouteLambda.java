/*
 * One Function3 class serves many Compose label and title slots across screens. kind picks the
 * rendering function, and the fixed label string is always passed first. The three invoke
 * arguments are passed on in order: a scope object, or a Function2 in one case, then the Composer,
 * then an Integer that is unboxed.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.cardgames.CardGamePlayGuideKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.chat.RoomVisitorsScreenKt;
import biz.selvitia.app.features.chat.components.ChatTopAppBarKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.flashes.RoomFlashManagementScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenRouteLambda implements Function3 {
    /**
     * Values 0 to 28 each select one renderer. Any other value, including negatives, falls to the
     * default branch.
     */
    public final int kind;
    /**
     * Fixed per instance and passed unchanged as the first argument to every renderer.
     */
    public final String label;

    public ScreenRouteLambda(String str, int i) {
        this.kind = i;
        this.label = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        String str = this.label;
        switch (this.kind) {
            // Kinds 0, 4, 10, 11, 15, 16, 17, 22, 24 and 25 cast the first argument to
            // ColumnScope2. Kind 23 uses ColumnScope3, and kind 3 uses Function2.
            case 0:
                return AgencyHistoryScreenKt.renderAgentTitle(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                // Kinds 1, 2, 5 to 9, 12 to 14, 18 to 21, 26 to 28 and the default cast the first
                // argument to ContentScope.
                return CardGamePlayGuideKt.renderGuideText(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return CardGameTableKt.ContractLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 3:
                // This is the only branch whose first argument is a Function2 rather than a scope.
                // The caller for kind 3 must supply one.
                return ChatTopAppBarKt.topBarTitleContent(str, (Function2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 4:
                return EncryptionSecurityContentKt.renderStatusText(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 5:
                // Kinds 5 to 9 all route to the same screen file but call different label
                // functions, so each kind number must match its slot exactly.
                return EncryptionSetupPresentationKt.renderErrorLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 6:
                return EncryptionSetupPresentationKt.renderEnableLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 7:
                return EncryptionSetupPresentationKt.renderPrimaryLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 8:
                return EncryptionSetupPresentationKt.renderFailedActionLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 9:
                return EncryptionSetupPresentationKt.renderButtonLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 10:
                return NativeAdminScreensKt.adminSectionTitle(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 11:
                return OpenChatsTabKt.openChatItemLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 12:
                return ProfileSettingsScreenKt.profileSettingLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 13:
                return RecoveryBackupExportDialogKt.SaveButtonLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 14:
                return RecoveryBackupExportDialogKt.ButtonLabelText(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 15:
                return RoomDirectoryScreenKt.directoryItemLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 16:
                return RoomDirectoryScreenKt.directorySectionLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 17:
                return RoomFlashManagementScreenKt.flashItemLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 18:
                // Kinds 18 to 20 each call a separate function from the same ignore-controls file.
                return RoomIgnoreControlsKt.membersDialogText(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 19:
                return RoomIgnoreControlsKt.confirmTitleLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 20:
                return RoomIgnoreControlsKt.confirmBodyLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 21:
                return RoomProfileScreenKt.roomProfileLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 22:
                return RoomRestrictionsScreensKt.restrictionShellLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 23:
                // This is the only branch that casts to ColumnScope3. Passing a ColumnScope2 for
                // kind 23 fails the cast.
                return RoomSupportAdminScreenKt.supportAdminLabel(str, (ColumnScope3) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 24:
                return RoomSupportAdminSectionScreenKt.supportSectionLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 25:
                return RoomVisitorsScreenKt.visitorItemLabel(str, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 26:
                return RosterScreenKt.rosterLabel(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 27:
                return SendEncryptionStatusKt.renderAcceptText(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 28:
                return SendEncryptionStatusKt.renderEnableText(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            // Also handles any unknown kind. An out-of-range value therefore renders through
            // renderDisableText instead of failing.
            default:
                return SendEncryptionStatusKt.renderDisableText(str, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
