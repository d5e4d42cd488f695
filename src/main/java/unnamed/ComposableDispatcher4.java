/*
 * Holds one Function0 callback and routes `invoke` to one of thirty composable helpers chosen by
 * the kind fixed at construction. Every branch has the same shape: the stored callback, the first
 * argument cast to a Compose Composer, and the second unboxed to an int. The class keeps no state
 * beyond kind and callback, so one instance always calls the same target with the same callback. A
 * second argument that is null or not an Integer fails at the unboxing, before any target runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialogKt;
import biz.selvitia.app.core.ui.components.ProfileEditDialogKt;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.RoomCommerceAdminScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.messageactions.post.PostMediaPickerKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomactivity.RoomActivityProfileCardKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.roomowner.components.PrimaryOwnerComponentsKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.ui.PeerComparisonDialogKt;
import biz.selvitia.app.features.security.ui.PeerContinuityDialogKt;
import biz.selvitia.app.features.security.ui.PeerHistoryDialogKt;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableDispatcher4 implements Function2 {
    /**
     * 0–28 select explicit branches. Any other value reaches the default, the room-config
     * `restartAction` target.
     */
    public final int kind;
    /**
     * The same Function0 is forwarded unchanged to whichever target kind selects, and this class
     * never invokes it itself.
     */
    public final Function0 callback;

    /**
     * The argument order here is (kind, callback), the reverse of SubjectClickLambda's
     * constructor, so arguments cannot be copied between the two call sites unchanged.
     */
    public ComposableDispatcher4(int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    // Dispatches to the lambda body selected by kind.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        // Many screens appear as adjacent pairs, `restartContent` then `restartAction` (0/1, 2/3,
        // 4/5, 12/13, 15/16, 19/20, 21/22, 26/27, 28/default). Adding a kind means choosing a
        // number that does not shift these pairs.
        switch (this.kind) {
            case 0:
                return NativeAdminScreensKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 1:
                return NativeAdminScreensKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 2:
                return OpenChatsTabKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 3:
                return OpenChatsTabKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 4:
                return ParticipantDetailsScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 5:
                return ParticipantDetailsScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 6:
                return PeerComparisonDialogKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 7:
                return PeerContinuityDialogKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 8:
                return PeerHistoryDialogKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 9:
                return PlatformManagersScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 10:
                return PlatformRoomRestrictionDialogKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 11:
                return PostMediaPickerKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 12:
                return PrimaryOwnerAdminScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 13:
                return PrimaryOwnerAdminScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 14:
                return PrimaryOwnerComponentsKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 15:
                return PrivacyFeatureAdminScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 16:
                return PrivacyFeatureAdminScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 17:
                // Kind 17 calls a differently named target, but with the same callback, Composer
                // and int arguments as every other branch.
                return ProductAdminScreenKt.renderEditorFooter(this.callback, (Composer) first, ((Integer) second).intValue());
            case 18:
                return ProfileEditDialogKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 19:
                return RechargeAgencyScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 20:
                return RechargeAgencyScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 21:
                return ReleaseAdminScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 22:
                return ReleaseAdminScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 23:
                return RoomActivityProfileCardKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 24:
                return RoomAnnouncementsKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 25:
                return RoomAudioStageAdminScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 26:
                return RoomCommerceAdminScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 27:
                return RoomCommerceAdminScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
            case 28:
                return RoomConfigScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            default:
                return RoomConfigScreenKt.restartAction(this.callback, (Composer) first, ((Integer) second).intValue());
        }
    }
}
