/*
 * Packs thirty different calls behind one two-argument Kotlin function. The kind fixed at
 * construction picks the target, and the stored payload is passed as that target's first argument
 * in every branch. In most branches the two invoke arguments are a Compose Composer and a boxed
 * int, so the object works as a Composable body bound to one payload value. Three branches take
 * other arguments: a deferred with a value and a Throwable, an audio client with a route and a
 * set, or a Function4 with a UI state and an int. Both fields are final, so an instance always
 * makes the same call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.security.SecurityDecision;
import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialogKt;
import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction;
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement;
import biz.selvitia.app.core.util.xmpp.RoomFlashPost;
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage;
import biz.selvitia.app.features.admin.EntertainmentAdminScreenKt;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.LiveKitStageClient;
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageController;
import biz.selvitia.app.features.audio.RoomAudioStageHostKt;
import biz.selvitia.app.features.audio.StageAudioRoute;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.MessageDesignSheetKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.chat.forwarding.ForwardTarget;
import biz.selvitia.app.features.chat.model.RoomDirectory;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.chat.reactions.ReactionCount;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.flashes.model.FlashPost;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.gamerewards.RewardTemplate;
import biz.selvitia.app.features.help.HelpEntry;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.help.HelpTopic;
import biz.selvitia.app.features.login.LoginViewModel;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.messageactions.post.PostAlignment;
import biz.selvitia.app.features.messageactions.post.PostAspect;
import biz.selvitia.app.features.messageactions.post.PostBlock;
import biz.selvitia.app.features.messageactions.post.PostBlockInspectorKt;
import biz.selvitia.app.features.messageactions.post.PostCanvasEditorKt;
import biz.selvitia.app.features.messageactions.post.PostKind;
import biz.selvitia.app.features.offers.OfferPurchase;
import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryGate;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryPromptKt;
import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import java.util.Set;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.future.FutureKt;

public final class ScreenDispatchLambda implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 through 28 each have their own target. Every other
     * value, negatives included, falls through to the offer-purchase branch.
     */
    public final int kind;
    /**
     * Bound first argument of the selected target. Its runtime class must match that branch's
     * cast, for example a RoomGame for kind 0, or invoke throws ClassCastException.
     */
    public final Object payload;

    /**
     * Takes the payload before the kind, the reverse of the field order. For example, new
     * ScreenDispatchLambda(post, 1) later renders post through FlashFeedScreenKt.renderPostText.
     */
    public ScreenDispatchLambda(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Casts the generic arguments to the target's parameter types and returns the target's result
     * unchanged. In the Composer branches second is unboxed with intValue, so a null there raises
     * NullPointerException and a non-Integer raises ClassCastException.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        Object value = this.payload;
        // Every case returns, so no branch falls through into the next.
        switch (this.kind) {
            case 0:
                // Typical Compose branch. For kind 0 with a RoomGame g, invoke(composer, 1) calls
                // serviceCardArtwork(g, composer, 1) and hands its result straight back.
                return EntertainmentAdminScreenKt.serviceCardArtwork((RoomGame) value, (Composer) first, ((Integer) second).intValue());
            case 1:
                return FlashFeedScreenKt.renderPostText((FlashPost) value, (Composer) first, ((Integer) second).intValue());
            case 2:
                return ForwardMessageDialogKt.renderTargetIcon((ForwardTarget) value, (Composer) first, ((Integer) second).intValue());
            case 3:
                // Not a Compose call. first is forwarded uncast as a plain value, and second must
                // be a Throwable or null. Both go with the CompletableDeferred payload to
                // FutureKt.c.
                return FutureKt.c((CompletableDeferred) value, first, (Throwable) second);
            case 4:
                return GameRewardsAdminScreenKt.renderRewardTemplate((RewardTemplate) value, (Composer) first, ((Integer) second).intValue());
            case 5:
                return GameRewardsDialogKt.renderGameRewardsContent((GameRewardsViewModel) value, (Composer) first, ((Integer) second).intValue());
            case 6:
                return HelpScreenKt.QuestionText((HelpEntry) value, (Composer) first, ((Integer) second).intValue());
            case 7:
                return HelpScreenKt.TopicTitle((HelpTopic) value, (Composer) first, ((Integer) second).intValue());
            case 8:
                // Here the payload is the LiveKitStageClient itself. invoke supplies a
                // StageAudioRoute and a raw Set instead of a Composer and flags.
                return LiveKitStageClient.applyAudioRoute((LiveKitStageClient) value, (StageAudioRoute) first, (Set) second);
            case 9:
                return MainActivity.renderSoftUpdatePrompt((SecurityDecision.SoftUpdate) value, (Composer) first, ((Integer) second).intValue());
            case 10:
                return MessageBubbleKt.renderMediaItem((MessageMediaExtractor.MediaItem) value, (Composer) first, ((Integer) second).intValue());
            case 11:
                return MessageDesignSheetKt.renderDecodedPreview((ChatMessageFormat.Decoded) value, (Composer) first, ((Integer) second).intValue());
            case 12:
                return MessageReactionStripKt.renderReactionCount((ReactionCount) value, (Composer) first, ((Integer) second).intValue());
            case 13:
                // Kinds 13 and 14 both go to OfferScheduleKt, but they bind different payload
                // classes, ka6 and l91, to different functions.
                return OfferScheduleKt.renderScheduleEntry((ka6) value, (Composer) first, ((Integer) second).intValue());
            case 14:
                return OfferScheduleKt.renderScheduleOption((l91) value, (Composer) first, ((Integer) second).intValue());
            case 15:
                return PlatformRoomRestrictionDialogKt.restrictionContent((PlatformRoomRestriction) value, (Composer) first, ((Integer) second).intValue());
            case 16:
                return PostBlockInspectorKt.CaptionText((PostBlock) value, (Composer) first, ((Integer) second).intValue());
            case 17:
                return PostBlockInspectorKt.AlignmentLabel((PostAlignment) value, (Composer) first, ((Integer) second).intValue());
            case 18:
                return PostBlockInspectorKt.AspectLabel((PostAspect) value, (Composer) first, ((Integer) second).intValue());
            case 19:
                return PostCanvasEditorKt.renderKindIcon((PostKind) value, (Composer) first, ((Integer) second).intValue());
            case 20:
                return ProtectedRoomEntryPromptKt.renderPromptContent((ProtectedRoomEntryGate.Prompt) value, (Composer) first, ((Integer) second).intValue());
            case 21:
                return RegisterScreenKt.renderRegisterContent((LoginViewModel) value, (Composer) first, ((Integer) second).intValue());
            case 22:
                return RoomAnnouncementsKt.composeDeleteConfirmBody((RoomAnnouncement) value, (Composer) first, ((Integer) second).intValue());
            case 23:
                // The payload is a Function4, passed to invokeClearOperation with an
                // AudioStageUiState and an unboxed int. No Composer is involved in this branch.
                return RoomAudioStageAdminScreenKt.invokeClearOperation((Function4) value, (AudioStageUiState) first, ((Integer) second).intValue());
            case 24:
                return RoomAudioStageHostKt.retryStagePanel((RoomAudioStageController) value, (Composer) first, ((Integer) second).intValue());
            case 25:
                return RoomConfigScreenKt.renderRoomDirectoryHeader((RoomDirectory) value, (Composer) first, ((Integer) second).intValue());
            case 26:
                return RoomFlashScreenKt.renderPostBody((RoomFlashPost) value, (Composer) first, ((Integer) second).intValue());
            case 27:
                return RoomGiftPickerSheetKt.renderGiftChoice((GiftChoice) value, (Composer) first, ((Integer) second).intValue());
            case 28:
                return RoomOffersAdminScreenKt.invitePackageLabel((RoomInvitePackage) value, (Composer) first, ((Integer) second).intValue());
            // Serves as kind 29 and also as the catch-all. An out-of-range kind whose payload is
            // not an OfferPurchase therefore throws ClassCastException here.
            default:
                return RoomOffersScreenKt.renderOfferPurchase((OfferPurchase) value, (Composer) first, ((Integer) second).intValue());
        }
    }
}
