/*
 * A single Function2 class that stands for thirty different two-argument lambdas, each capturing
 * one object. The constructor stores that object and a selector. invoke casts the object to the
 * type the selected case expects and forwards it with the two call arguments. Most cases are
 * Compose content calls that receive a Composer and boxed change flags, while cases 4 and 22 take
 * other argument types and return whatever their target returns.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.security.SecurityDecision;
import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialogKt;
import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction;
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement;
import biz.selvitia.app.core.util.xmpp.RoomFlashPost;
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage;
import biz.selvitia.app.core.util.xmpp.RoomSubscription;
import biz.selvitia.app.core.util.xmpp.SuggestionQuote;
import biz.selvitia.app.core.util.xmpp.SupportApplication;
import biz.selvitia.app.features.admin.AdminGroup;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.audio.LiveKitStageClient;
import biz.selvitia.app.features.audio.LiveKitStageState;
import biz.selvitia.app.features.audio.RoomAudioStageHostKt;
import biz.selvitia.app.features.audio.StageAudioRoute;
import biz.selvitia.app.features.audio.VoiceCallEventCardKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.chat.components.UnifiedChatCardKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.RoomDirectory;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.chat.reactions.ReactionCount;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.gamerewards.RewardTemplate;
import biz.selvitia.app.features.help.HelpEntry;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.help.HelpTopic;
import biz.selvitia.app.features.login.LoginViewModel;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.offers.OfferPurchase;
import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryGate;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryPromptKt;
import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roster.ContactSort;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.scenes.ScenePlacement;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;

import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;

public final class ScreenContentLambda9 implements Function2 {
    /**
     * Held as Object. Its real type has to match the case chosen by switchingField, otherwise the
     * cast in invoke throws ClassCastException when the lambda runs rather than when it is built.
     */
    public final Object target;

    /**
     * Nothing here checks that target fits switchingField; whoever creates the instance fixes that
     * pairing.
     */
    public ScreenContentLambda9(Object target, int switchingField) {
        this.target = target;
        this.switchingField = switchingField;
    }

    /**
     * Declared after the constructor but final and assigned there. Values 0 to 28 select explicit
     * cases, and anything else selects the default.
     */
    public final int switchingField;

    @Override
    public final Object invoke(Object first, Object second) {
        int index = this.switchingField;
        Object target = this.target;
        // In the Compose cases, first has to be a Composer and second a non-null Integer, which is
        // unboxed to the change flags.
        switch(index) {
            case 0:
                // Cases 0 to 3 each render one captured model: a reward template, the rewards view
                // model, a help entry and a help topic.
                return GameRewardsAdminScreenKt.rewardTemplateItem((RewardTemplate)target, (Composer)first, ((Integer)second).intValue());
            case 1:
                return GameRewardsDialogKt.gameRewardsDialogContent((GameRewardsViewModel)target, (Composer)first, ((Integer)second).intValue());
            case 2:
                return HelpScreenKt.helpEntryItem((HelpEntry)target, (Composer)first, ((Integer)second).intValue());
            case 3:
                return HelpScreenKt.helpTopicItem((HelpTopic)target, (Composer)first, ((Integer)second).intValue());
            case 4:
                // Case 4 is not a Compose call. The captured stage client receives a
                // StageAudioRoute and a Set, and the result of applyAudioRoute is passed back
                // unchanged.
                return LiveKitStageClient.applyAudioRoute((LiveKitStageClient)target, (StageAudioRoute)first, (Set)second);
            case 5:
                // Case 5 expects the nested SoftUpdate type of SecurityDecision, not
                // SecurityDecision itself.
                return MainActivity.softUpdateContent((SecurityDecision.SoftUpdate)target, (Composer)first, ((Integer)second).intValue());
            case 6:
                return MessageBubbleKt.mediaItemContent((MessageMediaExtractor.MediaItem)target, (Composer)first, ((Integer)second).intValue());
            case 7:
                return MessageReactionStripKt.reactionChip((ReactionCount)target, (Composer)first, ((Integer)second).intValue());
            case 8:
                // Cases 8 and 9 both go to OfferScheduleKt and differ only in the captured type,
                // ScheduleEntry versus ScheduleSlot.
                return OfferScheduleKt.scheduleEntryItem((ScheduleEntry)target, (Composer)first, ((Integer)second).intValue());
            case 9:
                return OfferScheduleKt.scheduleSlotItem((ScheduleSlot)target, (Composer)first, ((Integer)second).intValue());
            case 10:
                return PlatformRoomRestrictionDialogKt.restrictionContent((PlatformRoomRestriction)target, (Composer)first, ((Integer)second).intValue());
            case 11:
                // Case 11 expects the nested Prompt type of ProtectedRoomEntryGate.
                return ProtectedRoomEntryPromptKt.promptContent((ProtectedRoomEntryGate.Prompt)target, (Composer)first, ((Integer)second).intValue());
            case 12:
                // Case 12 captures the whole LoginViewModel rather than a single item.
                return RegisterScreenKt.registerForm((LoginViewModel)target, (Composer)first, ((Integer)second).intValue());
            case 13:
                return RoomAnnouncementsKt.announcementItem((RoomAnnouncement)target, (Composer)first, ((Integer)second).intValue());
            case 14:
                return RoomAudioStageHostKt.stageContent((LiveKitStageState)target, (Composer)first, ((Integer)second).intValue());
            case 15:
                return RoomConfigScreenKt.roomDirectoryItem((RoomDirectory)target, (Composer)first, ((Integer)second).intValue());
            case 16:
                return RoomFlashScreenKt.flashPostItem((RoomFlashPost)target, (Composer)first, ((Integer)second).intValue());
            case 17:
                return RoomGiftPickerSheetKt.giftChoiceItem((GiftChoice)target, (Composer)first, ((Integer)second).intValue());
            case 18:
                return RoomOffersAdminScreenKt.invitePackageItem((RoomInvitePackage)target, (Composer)first, ((Integer)second).intValue());
            case 19:
                return RoomOffersScreenKt.offerPurchaseItem((OfferPurchase)target, (Composer)first, ((Integer)second).intValue());
            case 20:
                return RoomSupportAdminSectionScreenKt.supportApplicationItem((SupportApplication)target, (Composer)first, ((Integer)second).intValue());
            case 21:
                return RosterScreenKt.contactSortOption((ContactSort)target, (Composer)first, ((Integer)second).intValue());
            case 22:
                // Case 22 takes an Integer and a CoroutineContext.Element instead of a Composer
                // and flags. first is only cast, not unboxed, so a null value passes through.
                return SafeCollector_commonKt.a((SafeCollector)target, (Integer)first, (CoroutineContext.Element)second);
            case 23:
                return SceneStudioScreenKt.scenePlacementItem((ScenePlacement)target, (Composer)first, ((Integer)second).intValue());
            case 24:
                return ServerAdminScreenKt.adminGroupItem((AdminGroup)target, (Composer)first, ((Integer)second).intValue());
            case 25:
                return SubscriptionsScreenKt.subscriptionItem((RoomSubscription)target, (Composer)first, ((Integer)second).intValue());
            case 26:
                return SuggestedRoomPurchaseScreenKt.suggestionQuoteContent((SuggestionQuote)target, (Composer)first, ((Integer)second).intValue());
            case 27:
                // Case 27 expects target to be a boxed Color instance.
                return UnifiedChatCardKt.cardColorContent((Color)target, (Composer)first, ((Integer)second).intValue());
            case 28:
                return VerifiedEncryptedAttachmentsKt.attachmentContent((EncryptedAttachment)target, (Composer)first, ((Integer)second).intValue());
            default:
                // The default covers 29 and every other unlisted value, including negative ones,
                // and expects a ChatMessage target.
                return VoiceCallEventCardKt.voiceCallEventContent((ChatMessage)target, (Composer)first, ((Integer)second).intValue());
        }
    }
}
