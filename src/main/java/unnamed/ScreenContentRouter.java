/*
 * Packs two captured objects and a kind into a three-argument function; invoke casts them back and
 * forwards them, with the three call arguments, to the target chosen by kind. Most kinds treat the
 * arguments as a layout scope, a Composer and an Integer, so an instance serves as content for a
 * composable. Kinds 3 and 28 instead read a Throwable, a plain value and a CoroutineContext. Kinds
 * 7 and 8 read Strings, a Map and a List. The parameter names of invoke therefore fit only the
 * content-style kinds.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.audio.AudioStageSurfaceKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.CallAudience;
import biz.selvitia.app.features.audio.CallPrivacyPolicy;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameAdminDialogKt;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.KlipyUiState;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.components.KlipyPickerSheetKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.chat.forwarding.ForwardState;
import biz.selvitia.app.features.chat.reactions.MessageReaction;
import biz.selvitia.app.features.chat.reactions.MessageReactionPickerKt;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.FlashViewModel;
import biz.selvitia.app.features.gameprogress.EarnedGameTitle;
import biz.selvitia.app.features.gameprogress.GameProgressCardKt;
import biz.selvitia.app.features.gameprogress.GameProgressProfile;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreenKt;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel;
import biz.selvitia.app.features.help.HelpEntry;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.help.HelpTopic;
import biz.selvitia.app.features.offers.BundleCampaignDialogKt;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.security.account.EncryptionDeviceState;
import biz.selvitia.app.features.security.control.EncryptionDeviceInventory;
import biz.selvitia.app.features.security.peers.ContactTransferItem;
import biz.selvitia.app.features.security.ui.ContactTrustTransferDialogsKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.MentionViewModel;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.CallPrivacyControlsKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryState;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;

// Three-argument callback that dispatches to one of several targets selected by kind.
public final class ScreenContentRouter implements Function3 {
   /**
    * Branch selector for invoke: 0 to 28 each have a branch, and every other value goes to the
    * default.
    */
   public final int kind;
   public final Object primary;
   public final Object secondary;

   /**
    * Stores first in primary and second in secondary, the slot order most branches read.
    */
   public ScreenContentRouter(int kind, Object first, Object second) {
      this.kind = kind;
      this.primary = first;
      this.secondary = second;
   }

   /**
    * Puts the second argument in primary and the first in secondary. This matches branches 17, 22
    * and 26, which pass secondary to the target before primary.
    */
   public ScreenContentRouter(Object snapshot, Function0 onAdopt, int kind) {
      this.kind = kind;
      this.secondary = snapshot;
      this.primary = onAdopt;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // The casts are checked only here, so a kind paired with the wrong constructor or wrong call
      // arguments fails with ClassCastException on first invocation.
      switch (this.kind) {
         case 0:
            // Kind 0 passes the captured Function0 and state first, then the scope, Composer and
            // changed Integer, the order every content-style branch uses.
            return AgencyHistoryScreenKt.agencyHistoryContent((Function0)this.primary, (AgencyHistoryState)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 1:
            // Scope types differ by kind (ColumnScope2, ColumnScope3, ContentScope, CallbackMarker
            // and others), so an instance works only where its kind's scope type is supplied.
            return AppearanceSettingsScreenKt.appearanceSectionContent((SettingsViewModel)this.primary, (MutableState)this.secondary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
         case 2:
            return AudioStageSurfaceKt.stageSurfaceContent((AudioStageUiState)this.primary, (Function1)this.secondary, (CallbackMarker)scope, (Composer)composer, (Integer)changed);
         case 3:
            // Here the three arguments are a Throwable, an untyped value and a CoroutineContext,
            // forwarded to BufferedChannel.c with the captured function and value.
            return BufferedChannel.c((Function1)this.primary, this.secondary, (Throwable)scope, composer, (CoroutineContext)changed);
         case 4:
            return BundleCampaignDialogKt.campaignDialogContent((State)this.primary, (BundleOffer)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 5:
            return BundleServicesHighlightsKt.highlightsContent((Function0)this.primary, (MutableState)this.secondary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
         case 6:
            return CallPrivacyControlsKt.audienceOptionContent((CallPrivacyPolicy)this.primary, (CallAudience)this.secondary, (ContentScope)scope, (Composer)composer, (Integer)changed);
         case 7:
            // Kind 7 is not content: it receives a String, a Map and a String, and forwards them
            // with the view model and game.
            return CardGameAdminDialogKt.onAdminCommand((CardGameViewModel)this.primary, (CardGame)this.secondary, (String)scope, (Map)composer, (String)changed);
         case 8:
            // Kind 8 likewise receives a List and two Strings, alongside the view model and a
            // state.
            return CardGameRoomPanelKt.onPanelAction((CardGameViewModel)this.primary, (MutableState)this.secondary, (List)scope, (String)composer, (String)changed);
         case 9:
            return ChatInputKt.inputHintContent((String)this.primary, (String)this.secondary, (ContentScope)scope, (Composer)composer, (Integer)changed);
         case 10:
            return ChatScreenKt.chatColumnContent((ChatViewModel)this.primary, (State)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 11:
            return ContactTrustTransferDialogsKt.transferItemContent((Function1)this.primary, (ContactTransferItem)this.secondary, (ContentScope)scope, (Composer)composer, (Integer)changed);
         case 12:
            return DistinctionScreenKt.distinctionProductContent((DistinctionProduct)this.primary, (SceneRepository)this.secondary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
         case 13:
            return EncryptionSecurityContentKt.deviceInventoryContent((MutableIntState)this.primary, (EncryptionDeviceInventory)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 14:
            return EncryptionSecurityContentKt.deviceStateContent((Function0)this.primary, (EncryptionDeviceState)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 15:
            return FlashComposerScreenKt.composerContent((FlashViewModel)this.primary, (MutableIntState)this.secondary, (ContentScope)scope, (Composer)composer, (Integer)changed);
         case 16:
            return FlashFeedScreenKt.feedContent((State)this.primary, (State)this.secondary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
         case 17:
            // Reads secondary before primary, so the instance is built through the two-argument
            // constructor with the ForwardState first.
            return ForwardMessageDialogKt.forwardDialogContent((ForwardState)this.secondary, (Function0)this.primary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 18:
            return GameProgressCardKt.earnedTitleContent((GameProgressProfile)this.primary, (EarnedGameTitle)this.secondary, (ContentScope)scope, (Composer)composer, (Integer)changed);
         case 19:
            return GameProgressRecordsScreenKt.recordsContent((GameProgressRecordsViewModel)this.primary, (State)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 20:
            return HelpScreenKt.helpEntryContent((MutableState)this.primary, (HelpEntry)this.secondary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
         case 21:
            // The first call argument is cast to AnnouncementsState, not to a column or content
            // scope.
            return HelpScreenKt.helpTopicContent((HelpTopic)this.primary, (Function1)this.secondary, (AnnouncementsState)scope, (Composer)composer, (Integer)changed);
         case 22:
            // The scope is cast to vs2, and the captured values are read secondary first, as in
            // kind 17.
            return KlipyPickerSheetKt.klipyGridItemContent((KlipyUiState)this.secondary, (Function0)this.primary, (vs2)scope, (Composer)composer, (Integer)changed);
         case 23:
            // The first call argument is a ServerAnnouncement, not a layout scope; the activity
            // and host come from construction.
            return MainActivity.serverAnnouncementContent((MainActivity)this.primary, (ActivityHost)this.secondary, (ServerAnnouncement)scope, (Composer)composer, (Integer)changed);
         case 24:
            return MentionSettingsScreenKt.mentionOptionsContent((MentionViewModel)this.primary, (MutableState)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 25:
            return MentionSettingsScreenKt.mentionListContent((State)this.primary, (MentionViewModel)this.secondary, (ColumnScope2)scope, (Composer)composer, (Integer)changed);
         case 26:
            // Reads secondary before primary, so with the two-argument constructor the Function1
            // comes from its first argument.
            return MessageReactionPickerKt.reactionPickerContent((Function1)this.secondary, (Function0)this.primary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
         case 27:
            return MessageReactionStripKt.reactionChipContent((MessageReaction)this.primary, (String)this.secondary, (ContentScope)scope, (Composer)composer, (Integer)changed);
         case 28:
            // Same argument shape as kind 3, with the captured MutexImpl and value passed to
            // MutexImpl.b.
            return MutexImpl.b((MutexImpl)this.primary, this.secondary, (Throwable)scope, composer, (CoroutineContext)changed);
         default:
            // Kind 29 and any unlisted value land here and are cast to a String and an
            // ImageVector.
            return MyProfileScreenKt.profileRowContent((String)this.primary, (ImageVector)this.secondary, (ColumnScope3)scope, (Composer)composer, (Integer)changed);
      }
   }
}
