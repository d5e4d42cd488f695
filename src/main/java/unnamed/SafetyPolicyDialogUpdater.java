/*
 * Holds up to four captured values plus a flags value and, when called back with a Composer and a
 * changed value, forwards them to one of twenty-three recompose functions chosen by kind. Each
 * constructor either fixes the kind or accepts one, and each decides which of the four slots every
 * argument lands in. invoke reads those slots back with casts that are fixed per kind. The
 * constructor used and the kind must therefore agree, because a slot holding the wrong type fails
 * only as a ClassCastException at the first recomposition. No field changes after construction, so
 * an instance can be invoked any number of times with the same routing.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.core.ui.components.ProfileEditDialogKt;
import biz.selvitia.app.core.ui.components.SecurityLockScreenKt;
import biz.selvitia.app.core.ui.components.StatusEditDialogKt;
import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.EntertainmentAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageCandidates;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.CallPrivacyViewModel;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageController;
import biz.selvitia.app.features.audio.StageManagersDialogKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.FlashViewModel;
import biz.selvitia.app.features.gifts.GiftCatalogService;
import biz.selvitia.app.features.gifts.GiftMediaPickerKt;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.roomactivity.RoomPointCorrectionDialogKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.security.messages.EncryptedTextContent;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.settings.sections.CallPrivacyControlsKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import org.jivesoftware.smack.packet.Presence;

// Shared recompose callback for many composables; kind selects which one is re-invoked.
public final class SafetyPolicyDialogUpdater implements Function2 {
   /**
    * Selects the branch of invoke. Each of the values 0 to 21 has its own case, and every other
    * value, including negatives, falls into the default branch for verified encrypted attachments.
    */
   public final int kind;
   /**
    * The four slots are typed Object so that one class can serve every kind. Which slot holds
    * which parameter differs per kind and is fixed only by the casts in invoke.
    */
   public final Object firstArg;
   public final Object fourthArg;
   public final Object secondArg;
   public final Object thirdArg;
   /**
    * Passed unchanged as the flags argument to every target. For kind 17 it goes in fourth
    * position, before the last text, instead of right after the four values as in the other kinds.
    */
   public final int changedFlags;

   /**
    * Fixes kind 17, and the parameter order does not follow the slot names. For example, new
    * SafetyPolicyDialogUpdater("a", 5, "b", "c", "d") stores secondArg "a", thirdArg "b", firstArg
    * "c" and fourthArg "d". invoke then calls the lock screen with ("a", "b", "c", 5, "d").
    */
   public SafetyPolicyDialogUpdater(String secondArg, int changedFlags, String thirdArg, String firstArg, String fourthArg) {
      this.kind = 17;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
      this.firstArg = firstArg;
      this.changedFlags = changedFlags;
      this.fourthArg = fourthArg;
   }

   /**
    * Fixes kind 2. The repository goes into thirdArg and the text into secondArg, matching the
    * casts in case 2.
    */
   public SafetyPolicyDialogUpdater(BundleCheckoutSession firstArg, SceneRepository thirdArg, String secondArg, Function0 fourthArg, int changedFlags) {
      this.kind = 2;
      this.firstArg = firstArg;
      this.thirdArg = thirdArg;
      this.secondArg = secondArg;
      this.fourthArg = fourthArg;
      this.changedFlags = changedFlags;
   }

   /**
    * General form that stores its arguments in slot order. The supplied kind must match the types
    * given, or invoke throws on its casts.
    */
   public SafetyPolicyDialogUpdater(Object first, Object second, Object third, Function fourth, int changedFlags, int kind) {
      this.kind = kind;
      this.firstArg = first;
      this.secondArg = second;
      this.thirdArg = third;
      this.fourthArg = fourth;
      this.changedFlags = changedFlags;
   }

   /**
    * Unlike the constructor above, this one stores the third argument in fourthArg and the fourth
    * in thirdArg. Java picks this overload whenever the third argument's static type is Function0,
    * because it is more specific. The same call shape can therefore fill the slots differently
    * depending only on declared types.
    */
   public SafetyPolicyDialogUpdater(Object first, Object second, Function0 fourth, Function third, int changedFlags, int kind) {
      this.kind = kind;
      this.firstArg = first;
      this.secondArg = second;
      this.fourthArg = fourth;
      this.thirdArg = third;
      this.changedFlags = changedFlags;
   }

   /**
    * Takes the flags first. The next four values go to firstArg, fourthArg, secondArg and thirdArg
    * in that order, not in slot order.
    */
   public SafetyPolicyDialogUpdater(int changedFlags, int kind, Object first, Object fourth, Object second, Object third) {
      this.kind = kind;
      this.firstArg = first;
      this.fourthArg = fourth;
      this.secondArg = second;
      this.thirdArg = third;
      this.changedFlags = changedFlags;
   }

   /**
    * A String first argument selects this overload over the Object form, and that String is stored
    * in secondArg while the second argument becomes firstArg. This matches kinds such as 14 and
    * 16, which read a String from secondArg and a non-String value from firstArg.
    */
   public SafetyPolicyDialogUpdater(String second, Object first, Function0 fourth, Function third, int changedFlags, int kind) {
      this.kind = kind;
      this.secondArg = second;
      this.firstArg = first;
      this.fourthArg = fourth;
      this.thirdArg = third;
      this.changedFlags = changedFlags;
   }

   /**
    * Fixes kind 11. The Function2 passed fourth is kept in firstArg because case 11 reads its
    * action from there.
    */
   public SafetyPolicyDialogUpdater(String secondArg, String thirdArg, Function0 fourthArg, Function2 firstArg, int changedFlags) {
      this.kind = 11;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
      this.fourthArg = fourthArg;
      this.firstArg = firstArg;
      this.changedFlags = changedFlags;
   }

   /**
    * Fixes kind 13 and stores its arguments in slot order, matching the two text and action pairs
    * that case 13 reads.
    */
   public SafetyPolicyDialogUpdater(String secondArg, Function1 firstArg, String thirdArg, Function1 fourthArg, int changedFlags) {
      this.kind = 13;
      this.secondArg = secondArg;
      this.firstArg = firstArg;
      this.thirdArg = thirdArg;
      this.fourthArg = fourthArg;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      switch(kind) {
      case 0: {
         AgencyHistoryViewModel viewModel = (AgencyHistoryViewModel)this.firstArg;
         String firstText = (String)this.secondArg;
         String secondText = (String)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         // Here the slots are read in order one to four, but many cases read them in a different
         // order. Check the matching case before changing how a constructor fills the slots.
         return AgencyHistoryScreenKt.recomposeAgencyHistoryScreen(viewModel, firstText, secondText, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 1: {
         AgencyManagementViewModel agencyViewModel = (AgencyManagementViewModel)this.firstArg;
         WalletViewModel walletViewModel = (WalletViewModel)this.secondArg;
         // The callback comes from fourthArg and is passed before the action from thirdArg. The
         // target's third parameter is fourthArg and its fourth is thirdArg, a pattern repeated in
         // most cases below.
         Function0 callback = (Function0)this.fourthArg;
         Function2 action = (Function2)this.thirdArg;
         return AgencyManagementScreenKt.recomposeAgencyManagementScreen(agencyViewModel, walletViewModel, callback, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 2: {
         BundleCheckoutSession session = (BundleCheckoutSession)this.firstArg;
         SceneRepository sceneRepository = (SceneRepository)this.thirdArg;
         String text = (String)this.secondArg;
         Function0 callback = (Function0)this.fourthArg;
         return BundleGiftsScreenKt.recomposeBundleGiftsScreen(session, sceneRepository, text, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 3: {
         CallPrivacyViewModel.State state = (CallPrivacyViewModel.State)this.firstArg;
         List items = (List)this.secondArg;
         Function0 callback = (Function0)this.fourthArg;
         Function2 action = (Function2)this.thirdArg;
         return CallPrivacyControlsKt.recomposeCallPrivacyControls(state, items, callback, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 4: {
         ChatMessage message = (ChatMessage)this.firstArg;
         String text = (String)this.secondArg;
         // Both callbacks are Function0, so swapping thirdArg and fourthArg at construction would
         // pass every cast and silently exchange the two callbacks. The same holds for kinds 7, 9,
         // 14 and 21.
         Function0 firstCallback = (Function0)this.fourthArg;
         Function0 secondCallback = (Function0)this.thirdArg;
         return CallsScreenKt.recomposeCallMessage(message, text, firstCallback, secondCallback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 5: {
         DistinctionProduct product = (DistinctionProduct)this.firstArg;
         Modifier modifier = (Modifier)this.secondArg;
         SceneRepository sceneRepository = (SceneRepository)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         return DistinctionScreenKt.recomposeDistinctionProduct(product, modifier, sceneRepository, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 6: {
         XmppManager xmppManager = (XmppManager)this.firstArg;
         // All three callbacks are Function0, taken in the order fourthArg, secondArg, thirdArg. A
         // mix-up here also passes the casts and only swaps behaviour.
         Function0 firstCallback = (Function0)this.fourthArg;
         Function0 secondCallback = (Function0)this.secondArg;
         Function0 thirdCallback = (Function0)this.thirdArg;
         return EntertainmentAdminScreenKt.recomposeEntertainmentAdminScreen(xmppManager, firstCallback, secondCallback, thirdCallback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 7: {
         FlashViewModel viewModel = (FlashViewModel)this.firstArg;
         String text = (String)this.secondArg;
         Function0 firstCallback = (Function0)this.fourthArg;
         Function0 secondCallback = (Function0)this.thirdArg;
         return FlashFeedScreenKt.recomposeFlashFeedScreen(viewModel, text, firstCallback, secondCallback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 8: {
         SceneRepository sceneRepository = (SceneRepository)this.firstArg;
         String text = (String)this.secondArg;
         Function0 callback = (Function0)this.fourthArg;
         // The action here takes four arguments and is kept in thirdArg. A plain Function0 in that
         // slot would fail the cast.
         Function4 action = (Function4)this.thirdArg;
         return GiftMediaPickerKt.recomposeGiftMediaPicker(sceneRepository, text, callback, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 9: {
         GiftCatalogService catalogService = (GiftCatalogService)this.firstArg;
         SceneRepository sceneRepository = (SceneRepository)this.secondArg;
         Function0 firstCallback = (Function0)this.fourthArg;
         Function0 secondCallback = (Function0)this.thirdArg;
         return GiftStudioScreenKt.recomposeGiftStudioScreen(catalogService, sceneRepository, firstCallback, secondCallback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 10: {
         List chats = (List)this.firstArg;
         String text = (String)this.secondArg;
         // Here thirdArg is passed before fourthArg, unlike most cases, because the target takes
         // the action before the callback.
         Function3 action = (Function3)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         return OpenChatsTabKt.recomposeOpenChatsTab(chats, text, action, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 11: {
         String firstText = (String)this.secondArg;
         String secondText = (String)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         Function2 action = (Function2)this.firstArg;
         return ProfileEditDialogKt.recomposeProfileEditDialog(firstText, secondText, callback, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 12: {
         ImageVector icon = (ImageVector)this.firstArg;
         // The list sits in fourthArg and both texts in the middle slots. No callback is carried
         // for this kind.
         List items = (List)this.fourthArg;
         String firstText = (String)this.secondArg;
         String secondText = (String)this.thirdArg;
         return ProfileSettingsScreenKt.recomposeProfileSettingsItem(icon, items, firstText, secondText, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 13: {
         String firstText = (String)this.secondArg;
         Function1 firstAction = (Function1)this.firstArg;
         String secondText = (String)this.thirdArg;
         Function1 secondAction = (Function1)this.fourthArg;
         return RechargeAgencyScreenKt.recomposeRechargeAgencyScreen(firstText, firstAction, secondText, secondAction, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 14: {
         String text = (String)this.secondArg;
         XmppManager xmppManager = (XmppManager)this.firstArg;
         Function0 firstCallback = (Function0)this.fourthArg;
         Function0 secondCallback = (Function0)this.thirdArg;
         return RoomPointCorrectionDialogKt.recomposeRoomPointCorrectionDialog(text, xmppManager, firstCallback, secondCallback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 15: {
         List items = (List)this.firstArg;
         // Both actions are Function1, so a swap between secondArg and thirdArg would not be
         // caught by the casts.
         Function1 firstAction = (Function1)this.secondArg;
         Function1 secondAction = (Function1)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         return RosterScreenKt.recomposeRosterList(items, firstAction, secondAction, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 16: {
         // The text from secondArg is passed before the map from firstArg.
         String text = (String)this.secondArg;
         Map values = (Map)this.firstArg;
         Function0 callback = (Function0)this.fourthArg;
         Function1 action = (Function1)this.thirdArg;
         return SafetyScreenKt.recomposeSafetyScreen(text, values, callback, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 17: {
         String firstText = (String)this.secondArg;
         String secondText = (String)this.thirdArg;
         // The third text comes from firstArg, which the kind 17 constructor fills from its fourth
         // parameter.
         String thirdText = (String)this.firstArg;
         String fourthText = (String)this.fourthArg;
         return SecurityLockScreenKt.recomposeSecurityLockScreen(firstText, secondText, thirdText, this.changedFlags, fourthText, (Composer)composer, (Integer)changed);
      }
      case 18: {
         AudioStageUiState uiState = (AudioStageUiState)this.firstArg;
         AudioStageCandidates candidates = (AudioStageCandidates)this.secondArg;
         Function1 action = (Function1)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         return StageManagersDialogKt.recomposeStageManagersContent(uiState, candidates, action, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 19: {
         // This calls a different function in the same target as case 18. The controller comes
         // first, and the state and candidates move to secondArg and thirdArg.
         RoomAudioStageController controller = (RoomAudioStageController)this.firstArg;
         AudioStageUiState uiState = (AudioStageUiState)this.secondArg;
         AudioStageCandidates candidates = (AudioStageCandidates)this.thirdArg;
         Function0 callback = (Function0)this.fourthArg;
         return StageManagersDialogKt.recomposeStageManagersDialog(controller, uiState, candidates, callback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 20: {
         // The presence mode comes from firstArg. As in kind 1, the Function0 callback in
         // fourthArg is passed before the Function2 action in thirdArg.
         Presence.Mode mode = (Presence.Mode)this.firstArg;
         String text = (String)this.secondArg;
         Function0 callback = (Function0)this.fourthArg;
         Function2 action = (Function2)this.thirdArg;
         return StatusEditDialogKt.recomposeStatusEditDialog(mode, text, callback, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      case 21: {
         WalletViewModel walletViewModel = (WalletViewModel)this.firstArg;
         XmppManager xmppManager = (XmppManager)this.secondArg;
         Function0 firstCallback = (Function0)this.fourthArg;
         Function0 secondCallback = (Function0)this.thirdArg;
         return SubscriptionsScreenKt.recomposeSubscriptionsScreen(walletViewModel, xmppManager, firstCallback, secondCallback, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      default: {
         // Reached for kind 22 and for any other value outside 0 to 21. An unintended kind lands
         // here and fails on this cast unless firstArg is a ChatMessage.
         ChatMessage message = (ChatMessage)this.firstArg;
         EncryptedTextContent content = (EncryptedTextContent)this.secondArg;
         XmppManager xmppManager = (XmppManager)this.thirdArg;
         Function1 action = (Function1)this.fourthArg;
         return VerifiedEncryptedAttachmentsKt.recomposeVerifiedEncryptedAttachments(message, content, xmppManager, action, this.changedFlags, (Composer)composer, (Integer)changed);
      }
      }
   }
}
