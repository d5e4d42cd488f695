/*
 * Keeps two captured values and an int of change flags, and when invoked with a Composer and a
 * boxed Integer it forwards all four to exactly one of thirty top-level functions, chosen by
 * switching_field. The selector is fixed at construction, so one instance always calls the same
 * target. The general constructor lets any call site pick a target, while the three-argument
 * constructor always picks target 25. Because first and second are held as Object, their types are
 * checked only by the casts inside invoke, and those run on every call.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialogKt;
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent;
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction;
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge;
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionEvent;
import biz.selvitia.app.core.util.xmpp.RoomServiceReply;
import biz.selvitia.app.data.xmpp.XmppManager;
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
import biz.selvitia.app.features.cardgames.CardGameSubscriptionsKt;
import biz.selvitia.app.features.chat.components.ChatHeadersKt;
import biz.selvitia.app.features.chat.components.DistinctionEntranceOverlayKt;
import biz.selvitia.app.features.chat.components.MessageDesignSheetKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.model.FlashViewReceipt;
import biz.selvitia.app.features.gameprogress.ExperienceProgress;
import biz.selvitia.app.features.gameprogress.GameProgressCardKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.messageactions.MessageActionKeyboardKt;
import biz.selvitia.app.features.messageactions.post.PostBlockInspectorKt;
import biz.selvitia.app.features.messageactions.post.PostTone;
import biz.selvitia.app.features.offers.BundleAvailabilityControlsKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleRoomPlanSource;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.offers.OfferDraftDetail;
import biz.selvitia.app.features.roomactivity.RoomPollEditorKt;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.components.RoomCaptchaDialogKt;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.RoomInvitesScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.flow.Flow;

public final class ActionKeyboardScopeUpdate implements Function2 {
    /**
     * Chooses the branch in invoke: values 0 through 28 each have their own case, and every other
     * value, negatives included, falls to the default roster-icon call. It is final, so the target
     * never changes after construction.
     */
    public final int switching_field;
    /**
     * Passed on unchanged as the int argument on every call. For case 25 it comes first in the
     * argument list rather than third, to fit that target's parameter order.
     */
    public final int changedFlags;
    /**
     * Untyped first captured argument. Each case casts it to the type its target expects, so a
     * value of the wrong type shows up only as a ClassCastException when invoke runs. For example,
     * case 26 casts it to Function0 and case 24 to Flow.
     */
    public final Object first;
    /**
     * Second captured argument, cast in each case like first. Case 2 is the exception and passes
     * it on as a plain Object.
     */
    public final Object second;

    /**
     * Always sets switching_field to 25, so the package and state later go to
     * recomposeInvitePackage. Calling the general constructor with selector 25 has the same
     * effect.
     */
    public ActionKeyboardScopeUpdate(int changedFlags, RoomInvitePackage invitePackage, MutableState state) {
        this.switching_field = 25;
        this.changedFlags = changedFlags;
        this.first = invitePackage;
        this.second = state;
    }

    /**
     * The first argument must be a Composer and the second a boxed Integer. A null second argument
     * throws a NullPointerException on intValue() before the target runs, and a non-Integer fails
     * its cast.
     */
    @Override
    public final Object invoke(Object object, Object object2) {
        // Example: an instance built as (someList, someFunction4, 3, 16) turns invoke(composer, 7)
        // into MessageActionKeyboardKt.recomposeKeyboard(someList, someFunction4, 3, composer, 7).
        switch (this.switching_field) {
            case 0: {
                // Every branch returns its target's result directly, so invoke has no result of
                // its own and does no work after the call.
                return AdminQuickToolsKt.recomposeAdminTool((NativeAdminTool) this.first, (Function1) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 1: {
                return AnnouncementOverlayKt.recomposeAnnouncement((ServerAnnouncement) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 2: {
                // The only branch that leaves second uncast, so any object is accepted there;
                // first must still be a Function3.
                return AudioAdminScreenKt.recomposeAdminSlot((Function3) this.first, this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 3: {
                return AudioStageOwnerPanelKt.recomposeOwnerSection((String) this.first, (Function2) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 4: {
                return AudioStageSurfaceKt.recomposeSeat((AudioStageSeatUi) this.first, (Function1) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 5: {
                return BundleAvailabilityControlsKt.recomposeAvailability((BundleCheckoutSession) this.first, (OfferDraftDetail) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 6: {
                return BundleRoomPlansScreenKt.recomposePlanSource((BundleRoomPlanSource) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 7: {
                return CardGamePlayGuideKt.recomposePlayGuide((CardGame) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 8: {
                return CardGameResultKt.recomposeResult((CardGame) this.first, (RoomServiceReply) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 9: {
                return CardGameSubscriptionsKt.recomposeSubscriptions((XmppManager) this.first, (Function2) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 10: {
                // Cases 10 and 21 both cast first to a raw List, so the element types are not
                // checked here.
                return ChatHeadersKt.recomposeHeader((List) this.first, (String) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 11: {
                return DistinctionEntranceOverlayKt.recomposeEntrance((DistinctionEntranceEvent) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 12: {
                return FlashFeedScreenKt.recomposeViewReceipt((FlashViewReceipt) this.first, (String) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 13: {
                return GameProgressCardKt.recomposeProgress((ExperienceProgress) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 14: {
                return GamesWorkspaceKt.recomposeGameCard((PlatformGame) this.first, (Modifier) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 15: {
                return GiftStudioScreenKt.recomposeGiftItem((GiftCatalogItem) this.first, (SceneRepository) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 16: {
                return MessageActionKeyboardKt.recomposeKeyboard((List) this.first, (Function4) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 17: {
                return MessageDesignSheetKt.recomposeComponent((ChatMessageFormat.Component) this.first, (Function1) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 18: {
                return PlatformRoomRestrictionDialogKt.recomposeRestriction((PlatformRoomRestriction) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 19: {
                return PostBlockInspectorKt.recomposeTone((PostTone) this.first, (Function1) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 20: {
                return RechargeAgencyScreenKt.recomposeAgencySection((String) this.first, (Function3) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 21: {
                return RoomAnnouncementsKt.recomposeAnnouncements((List) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 22: {
                return RoomCaptchaDialogKt.recomposeCaptcha((RoomCaptchaChallenge) this.first, (Function0) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 23: {
                return RoomGameKt.recomposeRoomGame((RoomGame) this.first, (Function2) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 24: {
                return RoomGiftVisualsKt.recomposeGiftVisuals((Flow) this.first, (SceneRepository) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 25: {
                // The argument order differs here: changedFlags comes first, then the package and
                // the state, then the Composer and the unboxed int.
                return RoomInvitesScreenKt.recomposeInvitePackage(this.changedFlags, (RoomInvitePackage) this.first, (MutableState) this.second, (Composer) object, ((Integer) object2).intValue());
            }
            case 26: {
                return RoomPollEditorKt.recomposePollEditor((Function0) this.first, (Function4) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 27: {
                return RoomRestrictionsScreensKt.recomposeRestrictionEvent((RoomRestrictionEvent) this.first, (Function1) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            case 28: {
                return RosterScreenKt.recomposeRosterAction((String) this.first, (Function1) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
            // Catches every selector not matched above. An out-of-range selector such as 30 or -1
            // therefore does not throw here; it calls recomposeRosterIcon and fails only if first
            // is not a String or second is not an ImageVector.
            default: {
                return RosterScreenKt.recomposeRosterIcon((String) this.first, (ImageVector) this.second, this.changedFlags, (Composer) object, ((Integer) object2).intValue());
            }
        }
    }

    /**
     * General constructor; note the parameter order is first, second, flags, then selector.
     * Nothing checks that the selector is in range or that the two values fit its case, so any
     * mismatch surfaces only when invoke runs.
     */
    public ActionKeyboardScopeUpdate(Object first, Object second, int changedFlags, int switchingField) {
        this.switching_field = switchingField;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }
}
