/*
 * Wraps one Function0 callback so it can be passed as a Compose content lambda taking a Composer
 * and a changed-flags integer, and routes it to one of thirty small composables across admin,
 * room, flash, wallet and dialog screens. screenId is fixed at construction and picks the target.
 * Ids 0 through 28 each map to one function, and every other value, negative ones included, goes
 * to roomInvitesActionButton. Each branch unboxes arg2 first, so a null arg2 throws
 * NullPointerException and a non-Integer throws ClassCastException. arg1 must be the current
 * Composer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialogKt;
import biz.selvitia.app.core.ui.components.ProfileEditDialogKt;
import biz.selvitia.app.features.admin.RoomCommerceAdminScreenKt;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.chat.components.RoomDirectoryTopAppBarKt;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashManagementScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewersScreenKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.roomowner.components.PrimaryOwnerComponentsKt;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.security.ui.RoomHistoryRestoreDialogKt;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenComposeLambda implements Function2 {
    public final int screenId;
    public final Function0 content;

    public ScreenComposeLambda(int screenId, Function0 content) {
        this.screenId = screenId;
        this.content = content;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (screenId) {
            // Id 0 is the only entry taken from the platform room restriction dialog. The callback
            // is passed through unchanged together with the Composer and flags.
            case 0: {
                int changed = (Integer) arg2;
                return PlatformRoomRestrictionDialogKt.dismissButtonContent(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 1 and 2 both come from the primary owner admin screen: 1 is its navigation icon.
            case 1: {
                int changed = (Integer) arg2;
                return PrimaryOwnerAdminScreenKt.primaryOwnerNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 2 is the dialog button of the same primary owner admin screen.
            case 2: {
                int changed = (Integer) arg2;
                return PrimaryOwnerAdminScreenKt.primaryOwnerDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 3 comes from the shared primary owner components rather than the admin screen
            // itself.
            case 3: {
                int changed = (Integer) arg2;
                return PrimaryOwnerComponentsKt.primaryOwnerActionButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 4 and 5 belong to the privacy feature admin screen: 4 is its navigation icon.
            case 4: {
                int changed = (Integer) arg2;
                return PrivacyFeatureAdminScreenKt.privacyAdminNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 5 is the privacy admin screen's dialog button.
            case 5: {
                int changed = (Integer) arg2;
                return PrivacyFeatureAdminScreenKt.privacyAdminDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 6 is the only product admin screen entry, its navigation icon.
            case 6: {
                int changed = (Integer) arg2;
                return ProductAdminScreenKt.productAdminNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 7 is the dismiss button of the profile edit dialog.
            case 7: {
                int changed = (Integer) arg2;
                return ProfileEditDialogKt.profileEditDismissButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 8 and 9 belong to the recharge agency screen: 8 is its navigation icon.
            case 8: {
                int changed = (Integer) arg2;
                return RechargeAgencyScreenKt.rechargeAgencyNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 9 is the recharge agency screen's dialog button.
            case 9: {
                int changed = (Integer) arg2;
                return RechargeAgencyScreenKt.rechargeAgencyDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 10 and 11 belong to the release admin screen: 10 is its navigation icon.
            case 10: {
                int changed = (Integer) arg2;
                return ReleaseAdminScreenKt.releaseAdminNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 11 is the release admin screen's dialog button.
            case 11: {
                int changed = (Integer) arg2;
                return ReleaseAdminScreenKt.releaseAdminDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 12 is the action button of the room announcements component.
            case 12: {
                int changed = (Integer) arg2;
                return RoomAnnouncementsKt.announcementActionButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 13 and 14 both call into the audio stage admin screen; 13 goes to its
            // ScreenScaffold function.
            case 13: {
                int changed = (Integer) arg2;
                return RoomAudioStageAdminScreenKt.ScreenScaffold(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 14 is the audio stage admin screen's navigation icon button.
            case 14: {
                int changed = (Integer) arg2;
                return RoomAudioStageAdminScreenKt.NavigationIconButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 15 and 16 belong to the room commerce admin screen: 15 is its navigation icon.
            case 15: {
                int changed = (Integer) arg2;
                return RoomCommerceAdminScreenKt.commerceAdminNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 16 is the commerce admin screen's dialog button.
            case 16: {
                int changed = (Integer) arg2;
                return RoomCommerceAdminScreenKt.commerceAdminDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 17 and 18 belong to the room config screen: 17 is its navigation icon.
            case 17: {
                int changed = (Integer) arg2;
                return RoomConfigScreenKt.roomConfigNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 18 is the room config screen's dialog button.
            case 18: {
                int changed = (Integer) arg2;
                return RoomConfigScreenKt.roomConfigDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 19 is the room directory screen's action button, which is separate from the
            // directory top bar in id 20.
            case 19: {
                int changed = (Integer) arg2;
                return RoomDirectoryScreenKt.roomDirectoryActionButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 20 is the navigation icon of the room directory top app bar.
            case 20: {
                int changed = (Integer) arg2;
                return RoomDirectoryTopAppBarKt.directoryTopBarNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 21 and 22 belong to the flash management screen: 21 is its navigation icon.
            case 21: {
                int changed = (Integer) arg2;
                return RoomFlashManagementScreenKt.flashManagementNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 22 is the flash management screen's dialog button.
            case 22: {
                int changed = (Integer) arg2;
                return RoomFlashManagementScreenKt.flashManagementDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 23 is the action button of the room flash screen.
            case 23: {
                int changed = (Integer) arg2;
                return RoomFlashScreenKt.roomFlashActionButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 24 is the navigation button of the flash viewers screen.
            case 24: {
                int changed = (Integer) arg2;
                return RoomFlashViewersScreenKt.RoomFlashViewersNavButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 25 is the secondary button in the gift picker's confirmation.
            case 25: {
                int changed = (Integer) arg2;
                return RoomGiftPickerSheetKt.giftConfirmationSecondaryButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 26 is the confirm button of the room history restore dialog.
            case 26: {
                int changed = (Integer) arg2;
                return RoomHistoryRestoreDialogKt.confirmButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Ids 27 and 28 belong to the room invites admin screen: 27 is its navigation icon.
            case 27: {
                int changed = (Integer) arg2;
                return RoomInvitesAdminScreenKt.invitesAdminNavigationIcon(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 28 is the room invites admin screen's dialog button.
            case 28: {
                int changed = (Integer) arg2;
                return RoomInvitesAdminScreenKt.invitesAdminDialogButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
            // Id 29, and any id not matched above, goes to the room invites screen's action
            // button.
            default: {
                int changed = (Integer) arg2;
                return RoomInvitesScreenKt.roomInvitesActionButton(
                        content,
                        (Composer) arg1,
                        changed);

            }
        }
    }
}
