/*
 * Captures two arguments, a variant number and an integer named changed. When invoked with a
 * Composer and a flags value, it forwards them to one of thirty feature functions and returns
 * whatever that function returns. Each branch casts first and second to the types its target
 * expects, so the constructor arguments must agree with the variant. There is no receiver scope,
 * and only two objects are captured.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.FullViewportDialogKt;
import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialogKt;
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent;
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction;
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge;
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionEvent;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.core.util.xmpp.RoomServiceReply;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.core.util.xmpp.XoReply;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.admin.AdminQuickToolsKt;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageSeatUi;
import biz.selvitia.app.features.audio.AudioStageSurfaceKt;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGamePlayGuideKt;
import biz.selvitia.app.features.cardgames.CardGameResultKt;
import biz.selvitia.app.features.cardgames.TrixTableauKt;
import biz.selvitia.app.features.chat.components.ChatHeadersKt;
import biz.selvitia.app.features.chat.components.DistinctionEntranceOverlayKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.model.FlashViewReceipt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleAvailabilityControlsKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleRoomPlanSource;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.offers.OfferDraftDetail;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.components.RoomCaptchaDialogKt;
import biz.selvitia.app.features.scenes.SceneAnimatedWebpKt;
import biz.selvitia.app.features.scenes.SceneAsset;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.security.control.ConversationSendMode;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.Flow;

/**
 * Recomposition callback that dispatches on its variant to the matching screen function.
 */
public final class RoomScreenDispatcher implements Function2 {
    /**
     * Chooses the branch: 0 through 28 map one-to-one to the cases, and any other value, negatives
     * or 29 and up, falls to the XO panel default.
     */
    public final int variant;
    /**
     * Captured once at construction and handed unchanged to every target on each call, unlike
     * flags, which arrives with each invocation.
     */
    public final int changed;
    /**
     * First argument for the target; its expected type varies by variant, e.g. NativeAdminTool for
     * 0, a List for 9, 17 and 28, and a Flow for 20.
     */
    public final Object first;
    public final Object second;

    /**
     * Invite-package form, fixed at variant 21; changed comes first here, mirroring
     * recomposeInvitePackage, the one target that takes changed before the captured objects.
     */
    public RoomScreenDispatcher(int changed, RoomInvitePackage first, MutableState second) {
        variant = 21;
        this.changed = changed;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        int variant = this.variant;
        int changed = this.changed;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0:
                // Most branches share one shape: first, second, changed, then the Composer and
                // flags; only variant 21 departs from it.
                return AdminQuickToolsKt.recomposeAdminTool((NativeAdminTool) first, (Function1) second, changed,
                        (Composer) composer, (Integer) flags);
            case 1:
                return AnnouncementOverlayKt.recomposeAnnouncementOverlay((ServerAnnouncement) first,
                        (Function0) second, changed, (Composer) composer, (Integer) flags);
            case 2:
                // Only branch that forwards second without a cast, as a plain Object after the
                // Function3.
                return AudioAdminScreenKt.recomposeAudioAdminSection((Function3) first, second, changed,
                        (Composer) composer, (Integer) flags);
            case 3:
                return AudioStageOwnerPanelKt.recomposeOwnerPanelEntry((String) first, (Function2) second, changed,
                        (Composer) composer, (Integer) flags);
            case 4:
                return AudioStageSurfaceKt.recomposeStageSeat((AudioStageSeatUi) first, (Function1) second, changed,
                        (Composer) composer, (Integer) flags);
            case 5:
                return BundleAvailabilityControlsKt.recomposeAvailabilityControls((BundleCheckoutSession) first,
                        (OfferDraftDetail) second, changed, (Composer) composer, (Integer) flags);
            case 6:
                return BundleRoomPlansScreenKt.recomposeRoomPlanSource((BundleRoomPlanSource) first,
                        (Function0) second, changed, (Composer) composer, (Integer) flags);
            case 7:
                return CardGamePlayGuideKt.recomposePlayGuide((CardGame) first, (Function0) second, changed,
                        (Composer) composer, (Integer) flags);
            case 8:
                return CardGameResultKt.recomposeGameResult((CardGame) first, (RoomServiceReply) second, changed,
                        (Composer) composer, (Integer) flags);
            case 9:
                // Takes the List and a String; the list's element type is not checked here, so a
                // wrong element type would only surface inside the target.
                return ChatHeadersKt.recomposeChatHeader((List) first, (String) second, changed, (Composer) composer,
                        (Integer) flags);
            case 10:
                return DistinctionEntranceOverlayKt.recomposeEntranceOverlay((DistinctionEntranceEvent) first,
                        (Function0) second, changed, (Composer) composer, (Integer) flags);
            case 11:
                return FlashFeedScreenKt.recomposeViewReceipt((FlashViewReceipt) first, (String) second, changed,
                        (Composer) composer, (Integer) flags);
            case 12:
                // Variant 12 captures two functions, a Function0 and a Function2, rather than a
                // model object.
                return FullViewportDialogKt.recomposeFullViewportDialog((Function0) first, (Function2) second,
                        changed, (Composer) composer, (Integer) flags);
            case 13:
                return GamesWorkspaceKt.recomposeGameTile((PlatformGame) first, (Modifier) second, changed,
                        (Composer) composer, (Integer) flags);
            case 14:
                return GiftStudioScreenKt.recomposeGiftPreview((GiftCatalogItem) first, (SceneRepository) second,
                        changed, (Composer) composer, (Integer) flags);
            case 15:
                return PlatformRoomRestrictionDialogKt.recomposeRestrictionDialog((PlatformRoomRestriction) first,
                        (Function0) second, changed, (Composer) composer, (Integer) flags);
            case 16:
                return RechargeAgencyScreenKt.recomposeAgencySection((String) first, (Function3) second, changed,
                        (Composer) composer, (Integer) flags);
            case 17:
                return RoomAnnouncementsKt.recomposeRoomAnnouncements((List) first, (Function0) second, changed,
                        (Composer) composer, (Integer) flags);
            case 18:
                return RoomCaptchaDialogKt.recomposeCaptchaDialog((RoomCaptchaChallenge) first, (Function0) second,
                        changed, (Composer) composer, (Integer) flags);
            case 19:
                return RoomGameKt.recomposeRoomGame((RoomGame) first, (Function2) second, changed,
                        (Composer) composer, (Integer) flags);
            case 20:
                // Here first is a Flow and second a SceneRepository, the same repository type that
                // variant 14 pairs with a GiftCatalogItem.
                return RoomGiftVisualsKt.recomposeGiftVisuals((Flow) first, (SceneRepository) second, changed,
                        (Composer) composer, (Integer) flags);
            case 21:
                // Changed moves to the front to match this target's signature; a dispatcher built
                // through the generic constructor with variant 21 works as well, provided first
                // and second have these types.
                return RoomInvitesScreenKt.recomposeInvitePackage(changed, (RoomInvitePackage) first,
                        (MutableState) second, (Composer) composer, (Integer) flags);
            case 22:
                return RoomRestrictionsScreensKt.recomposeRestrictionEvent((RoomRestrictionEvent) first,
                        (Function1) second, changed, (Composer) composer, (Integer) flags);
            case 23:
                // Variants 23 and 24 both call RosterScreenKt with a String first; they differ in
                // the second argument, an ImageVector versus a Function1.
                return RosterScreenKt.recomposeIconLabel((String) first, (ImageVector) second, changed,
                        (Composer) composer, (Integer) flags);
            case 24:
                return RosterScreenKt.recomposeRosterEntry((String) first, (Function1) second, changed,
                        (Composer) composer, (Integer) flags);
            case 25:
                return SceneAnimatedWebpKt.recomposeAnimatedScene((SceneAsset) first, (Function1) second, changed,
                        (Composer) composer, (Integer) flags);
            case 26:
                return SendEncryptionStatusKt.recomposeSendModeStatus((ConversationSendMode) first,
                        (Function0) second, changed, (Composer) composer, (Integer) flags);
            case 27:
                // Variants 27 and 28 both render Trix tableau content: 27 pairs a
                // RoomServiceRecord with a List, and 28 pairs a List with a RoomServiceReply.
                return TrixTableauKt.recomposeTableau((RoomServiceRecord) first, (List) second, changed,
                        (Composer) composer, (Integer) flags);
            case 28:
                return TrixTableauKt.recomposeTableauCards((List) first, (RoomServiceReply) second, changed,
                        (Composer) composer, (Integer) flags);
            default:
                // Catch-all: any variant outside 0 to 28 lands here, so first must be an XoRecord
                // and second an XoReply, or the casts throw.
                return XoRoomPanelKt.recomposeXoPanel((XoRecord) first, (XoReply) second, changed,
                        (Composer) composer, (Integer) flags);
        }
    }

    /**
     * General form used for any variant; its order is first, second, changed, variant, unlike the
     * invite-package constructor, and variant is not range-checked.
     */
    public RoomScreenDispatcher(Object first, Object second, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }
}
