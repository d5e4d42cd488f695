/*
 * Packs thirty different three-argument lambda bodies into one Function3 class, chosen by an
 * integer selector and fed two captured values, target and payload, whose real types vary by
 * branch. Nearly every branch treats the invoke arguments as a layout scope, a Composer and a
 * boxed Integer. It calls a screen function with target and payload in a branch-specific order,
 * followed by those three. Construction and invocation must agree: the selector, target and
 * payload must have the types the chosen branch casts to, or invoke() throws ClassCastException.
 * Selectors 0 to 28 each have a branch, and any other value runs the subscriptions section.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminGroup;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.PlatformManagersViewModel;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsState;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.audio.StageManagersDialogKt;
import biz.selvitia.app.features.audio.StageToolsSnapshot;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.chat.reactions.MessageReaction;
import biz.selvitia.app.features.chat.reactions.MessageReactionPickerKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.messageactions.MessageActionComposerKt;
import biz.selvitia.app.features.messageactions.post.PostBlockInspectorKt;
import biz.selvitia.app.features.messageactions.post.PostTone;
import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;
import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportUiState;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roomsupport.SupportLoadError;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.settings.ConversationControlUiItem;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.MentionViewModel;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.NotificationsSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreenKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function6;

import kotlinx.coroutines.sync.MutexImpl;

public final class ScreenInvoker implements Function3 {
    // Chooses which lambda body invoke() runs.
    public final int selector;

    /**
     * Second captured value. Its type depends on the selector, for example a State for 1, a
     * Context for 3 and a String for 5.
     */
    public final Object payload;

    /**
     * First captured value, for example a MentionViewModel for 0 and 1, a List for 3 and an
     * XmppManager for the default branch.
     */
    public final Object target;

    /**
     * Shortcut for selector 1: the State becomes the payload and the view model the target,
     * matching how case 1 casts them.
     */
    public ScreenInvoker(State state, MentionViewModel mentionViewModel) {
        this.selector = 1;
        this.payload = state;
        this.target = mentionViewModel;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Object result;
        int selector = this.selector;
        Object target = this.target;
        Object payload = this.payload;
        // Example: new ScreenInvoker(12, onClick, manager).invoke(scope, composer, 0) casts
        // onClick to Function0 and manager to PlatformManager, then calls
        // platformManagerRow(onClick, manager, scope, composer, 0).
        switch (selector) {
            case 0:
                // Cases 0 and 1 both pass a MentionViewModel, but in opposite positions: here the
                // target comes first, with a MutableState payload.
                result = MentionSettingsScreenKt.mentionSettingsMutableStateSection((MentionViewModel) target, (MutableState) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 1:
                // Payload first, then target, which is the order the two-argument constructor sets
                // up.
                result = MentionSettingsScreenKt.mentionSettingsStateSection((State) payload, (MentionViewModel) target, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 2:
                // Target must be a six-argument function and payload a MutableState, passed in
                // that order.
                result = MessageActionComposerKt.actionComposerCallbackContent((Function6) target, (MutableState) payload, (ContentBoxScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 3:
                // Unlike the other branches, this one casts the first invoke argument to List
                // rather than to a scope object.
                result = MessageActionComposerKt.actionComposerListContent((List) target, (Context) payload, (List) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 4:
                // Both captured values are callbacks: the target takes one argument and the
                // payload takes none.
                result = MessageReactionPickerKt.reactionPickerRow((Function1) target, (Function0) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 5:
                // Here the payload is a plain String and the target a single MessageReaction, both
                // cast before the chip is drawn.
                result = MessageReactionStripKt.reactionChipContent((MessageReaction) target, (String) payload, (ContentBoxScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 6:
                // This is not a screen call. The three invoke arguments are passed as a Throwable,
                // an untyped value and a CoroutineContext, with no Composer or Integer, so callers
                // must supply those types instead.
                result = MutexImpl.b((MutexImpl) target, payload, (Throwable) first, second, (CoroutineContext) third);
                return result;
            case 7:
                result = MyProfileScreenKt.profileIconLabelRow((String) target, (ImageVector) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 8:
                result = NotificationsSettingsScreenKt.conversationControlRow((ConversationControlUiItem) target, (SettingsViewModel) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 9:
                // The target, a String, goes first, and the payload is passed as a raw List with
                // no check on its elements.
                result = OccupantsDrawerKt.occupantsSection((String) target, (List) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 10:
                // The target is itself a three-argument function, handed on to the row next to the
                // ScheduleEntry payload.
                result = OfferScheduleKt.scheduleEntryRow((Function3) target, (ScheduleEntry) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 11:
                // The scope argument is a detail scope, as in case 14. The target is the
                // participant and the payload the chat view model.
                result = ParticipantDetailsScreenKt.participantDetailsContent((RoomParticipant) target, (ChatViewModel) payload, (DetailScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 12:
                // Cases 12 and 13 both call into the platform managers screen but capture
                // different pairs: a callback with one manager here, and a view model with a State
                // in 13.
                result = PlatformManagersScreenKt.platformManagerRow((Function0) target, (PlatformManager) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 13:
                result = PlatformManagersScreenKt.platformManagersContent((PlatformManagersViewModel) target, (State) payload, (ContentBoxScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 14:
                result = PostBlockInspectorKt.postToneOption((PostTone) target, (Function1) payload, (DetailScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 15:
                result = PrivacyFeatureAdminScreenKt.privacyFeatureAdminRow((Function1) target, (MutableState) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 16:
                result = PrivacySettingsScreenKt.privacySettingRow((String) target, (SettingsViewModel) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 17:
                result = RechargeAgencyScreenKt.rechargeAgencyRow((String) target, (Function3) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 18:
                // The payload is cast to SceneRepository and passed after the GiftChoice target.
                result = RoomGiftPickerSheetKt.giftChoiceRow((GiftChoice) target, (SceneRepository) payload, (ItemRowScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 19:
                // Cases 19 and 20 swap roles. Here the restrictions state is the target and the
                // callback the payload, while in 20 the callback is the target and the state the
                // payload.
                result = RoomRestrictionsScreensKt.restrictionsListContent((RoomRestrictionsState) target, (Function1) payload, (RestrictionsScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 20:
                result = RoomRestrictionsScreensKt.restrictionsContent((Function0) target, (RoomRestrictionsState) payload, (ContentBoxScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 21:
                // Cases 21 and 22 share the RoomSupportViewModel target: 21 pairs it with a String
                // payload and 22 with a State.
                result = RoomSupportAdminSectionScreenKt.supportAdminSection((RoomSupportViewModel) target, (String) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 22:
                result = RoomSupportScreensKt.roomSupportSection((RoomSupportViewModel) target, (State) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 23:
                result = RoomSupportScreensKt.supportLoadErrorSection((SupportLoadError) target, (MutableState) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 24:
                result = RoomTrendContentKt.roomTrendContent((Function0) target, (RoomSupportUiState) payload, (ContentBoxScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 25:
                // Both captured values are no-argument callbacks, passed target first.
                result = RosterScreenKt.rosterActionsSection((Function0) target, (Function0) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 26:
                // The target must be a MutableFloatState, not a general MutableState, or the cast
                // fails.
                result = SceneStudioScreenKt.sceneStudioSliderSection((MutableFloatState) target, (MutableState) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 27:
                // Same shape as most section branches: the target is the AdminGroup and the
                // payload a MutableState, followed by the scope, the Composer and the unboxed
                // Integer.
                result = ServerAdminScreenKt.adminGroupSection((AdminGroup) target, (MutableState) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            case 28:
                // The payload must be a String. A null payload passes the cast and reaches the
                // call as null.
                result = StageManagersDialogKt.stageManagersContent((StageToolsSnapshot) target, (String) payload, (ContentBoxScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
            // Runs for selector 29 and for any value outside 0 to 28, including negatives. The
            // target is then cast to XmppManager.
            default:
                result = SubscriptionsScreenKt.subscriptionsSection((XmppManager) target, (MutableState) payload, (SectionScope) first, (Composer) second, ((Integer) third).intValue());
                return result;
        }
    }

    /**
     * The argument order is selector, target, payload. Swapping the last two still compiles,
     * because both are Object, but invoke() fails when the branch casts them.
     */
    public ScreenInvoker(int i, Object target, Object payload) {
        this.selector = i;
        this.target = target;
        this.payload = payload;
    }
}
