/*
 * Packages one screen action as a no-argument function. A constructor captures values in the slots
 * first to sixth plus one MutableState and fixes a kind. On invoke, the slots are cast back and
 * passed with the state to one static handler on a screen's Kt class. Kinds 0 to 15 have their own
 * case, and the default case serves kind 16. Each constructor writes its arguments into the slots
 * that its kind's case reads, so a constructor and its case must be changed together or the casts
 * fail. Most constructors fix the kind themselves; two take it from the caller.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.platform.UriHandler;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeAddChange;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeConfigureChange;
import biz.selvitia.app.features.audio.AudioNodeLifecycleChange;
import biz.selvitia.app.features.audio.AudioStageSubscriptionAdminScreenKt;
import biz.selvitia.app.features.audio.StageAdminRoom;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.MessageDesignSheetKt;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.gamerewards.RewardTemplate;
import biz.selvitia.app.features.messageactions.MessageAction;
import biz.selvitia.app.features.messageactions.VerifiedNavigationButtonsKt;
import biz.selvitia.app.features.messageactions.post.PostMediaPickerKt;
import biz.selvitia.app.features.security.ui.EncryptedMessageEditDialogKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ScreenActionThunk2 implements Function0 {
   /**
    * Selects the handler in invoke. Kinds 0 to 2 call AudioNodeAdminScreenKt, 9 and 10 call
    * GameRewardsAdminScreenKt, and any value outside 0 to 15 ends in handleRecordsAction.
    */
   public final int kind;
   /**
    * The slots are typed Object because their meaning depends on the kind. For example, first
    * holds a keyboard controller for kind 11, a List for kind 5 and a MutableState for kind 13.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final Object fifth;
   public final Object sixth;
   /**
    * Passed uncast to the handler in every branch, at whatever position that handler expects it.
    */
   public final MutableState state;

   /**
    * Fields are copied to locals, and only the chosen handler runs. A slot holding the wrong type
    * for the kind throws ClassCastException at its cast.
    */
   @Override
   public final Object invoke() {
      int kind = this.kind;
      Object fourth = this.fourth;
      Object fifth = this.fifth;
      Object sixth = this.sixth;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch (kind) {
         case 0:
            // Kinds 0 to 2 share one slot layout, filled by the constructor that takes the kind
            // last. They differ only in the change type cast from first.
            return AudioNodeAdminScreenKt.applyLifecycleChange((AudioNodeLifecycleChange)first, this.state, (XmppManager)second, (CoroutineScope)third, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth);
         case 1:
            return AudioNodeAdminScreenKt.applyConfigureChange((AudioNodeConfigureChange)first, this.state, (XmppManager)second, (CoroutineScope)third, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth);
         case 2:
            return AudioNodeAdminScreenKt.applyAddChange((AudioNodeAddChange)first, this.state, (XmppManager)second, (CoroutineScope)third, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth);
         case 3:
            return AudioStageSubscriptionAdminScreenKt.applyStageRoomChange((XmppManager)second, (StageAdminRoom)first, (MutableIntState)third, this.state, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth);
         case 4:
            return ChatScreenKt.handleInputAction((ChatViewModel)first, (SoftwareKeyboardController)fifth, (FocusManager)sixth, this.state, (MutableState)fourth, (Function0)second, (Context)third);
         case 5:
            return ChatScreenKt.handleListAction((List)first, (CoroutineScope)third, this.state, (ChatViewModel)sixth, (Context)second, (MutableState)fourth, (MutableState)fifth);
         case 6:
            return DistinctionAdminScreenKt.handleDistinctionAction((String)first, (Map)second, this.state, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth, (MutableState)third);
         case 7:
            return DistinctionScreenKt.requestDistinction((CoroutineScope)third, this.state, (String)first, (AbstractXMPPConnection)sixth, (XmppManager)second, (MutableState)fourth, (MutableState)fifth);
         case 8:
            return EncryptedMessageEditDialogKt.confirmEdit((CoroutineScope)third, this.state, (MutableState)fourth, (State)first, (MutableState)fifth, (Function0)second, (MutableState)sixth);
         case 9:
            // Kinds 9 and 10 share the constructor that takes the kind first. Only the cast on
            // first, RoomServiceRecord or RewardTemplate, tells them apart.
            return GameRewardsAdminScreenKt.handleRoomRecord((RoomServiceRecord)first, (GameRewardsViewModel)second, (State)third, this.state, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth);
         case 10:
            return GameRewardsAdminScreenKt.handleRewardTemplate((RewardTemplate)first, (GameRewardsViewModel)second, (State)third, this.state, (MutableState)fourth, (MutableState)fifth, (MutableState)sixth);
         case 11:
            // Example of the reordering: the kind 11 constructor stores its parameters in first,
            // fourth, fifth, sixth, second and third. This call reads the slots in that same
            // order, which restores the constructor's parameter order.
            return MessageDesignSheetKt.applyMessageDesign((SoftwareKeyboardController)first, (String)fourth, (ChatMessageFormat.Component)fifth, (String)sixth, (ChatMessageFormat.Direction)second, (ChatMessageFormat.Speed)third, this.state);
         case 12:
            return PostMediaPickerKt.pickMedia((Context)first, (ChatCallbacks)sixth, (ChatCallbacks)second, this.state, (MutableState)fourth, (Set)third, (MutableState)fifth);
         case 13:
            // For kind 13, first holds a MutableState and is passed last.
            return SuggestedRoomsAdminScreenKt.submitSuggestedRooms((CoroutineScope)third, this.state, (MutableState)fourth, (XmppManager)second, (MutableState)fifth, (MutableState)sixth, (MutableState)first);
         case 14:
            return SuggestedRoomsAdminScreenKt.submitSuggestedRoom((CoroutineScope)third, this.state, (MutableState)fourth, (XmppManager)second, (String)first, (String)sixth, (MutableState)fifth);
         case 15:
            return VerifiedNavigationButtonsKt.handleNavigationClick((XmppManager)second, (String)first, (MessageAction)fourth, (NavigationTarget)fifth, (Function1)sixth, this.state, (UriHandler)third);
         // Reached for kind 16 and any other unmatched value. Here first and sixth must be Strings
         // and fifth a SnapshotStateList.
         default:
            return XoRecordsScreenKt.handleRecordsAction((SnapshotStateList)fifth, this.state, (MutableState)fourth, (String)first, (XoPageViewModel)second, (MutableIntState)third, (String)sixth);
      }
   }

   /**
    * Kind 11 (applyMessageDesign). The parameters go, in order, to first, fourth, fifth, sixth,
    * second and third.
    */
   public ScreenActionThunk2(SoftwareKeyboardController controller, String text, ChatMessageFormat.Component component, String label, ChatMessageFormat.Direction direction, ChatMessageFormat.Speed speed, MutableState state) {
      this.kind = 11;
      this.first = controller;
      this.fourth = text;
      this.fifth = component;
      this.sixth = label;
      this.second = direction;
      this.third = speed;
      this.state = state;
   }

   /**
    * Kind 5 (handleListAction). The List goes to first, the scope to third and the view model to
    * sixth, where the kind 5 case reads them.
    */
   public ScreenActionThunk2(List list, CoroutineScope scope, MutableState state, ChatViewModel model, Context context, MutableState firstState, MutableState secondState) {
      this.kind = 5;
      this.first = list;
      this.third = scope;
      this.state = state;
      this.sixth = model;
      this.second = context;
      this.fourth = firstState;
      this.fifth = secondState;
   }

   /**
    * Kind 8 (confirmEdit). The observed State goes to first and the action to second.
    */
   public ScreenActionThunk2(CoroutineScope scope, MutableState state, MutableState firstState, State observedState, MutableState secondState, Function0 action, MutableState thirdState) {
      this.kind = 8;
      this.third = scope;
      this.state = state;
      this.fourth = firstState;
      this.first = observedState;
      this.fifth = secondState;
      this.second = action;
      this.sixth = thirdState;
   }

   /**
    * Kind 4 (handleInputAction). The view model takes first, the context third, and the keyboard
    * controller and focus manager fifth and sixth.
    */
   public ScreenActionThunk2(ChatViewModel model, SoftwareKeyboardController controller, FocusManager focusManager, MutableState state, MutableState firstState, Function0 action, Context context) {
      this.kind = 4;
      this.first = model;
      this.fifth = controller;
      this.sixth = focusManager;
      this.state = state;
      this.fourth = firstState;
      this.second = action;
      this.third = context;
   }

   /**
    * Kind 6 (handleDistinctionAction). The last MutableState parameter is stored in third, which
    * the handler receives as its final argument.
    */
   public ScreenActionThunk2(String text, Map map, MutableState state, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState) {
      this.kind = 6;
      this.first = text;
      this.second = map;
      this.state = state;
      this.fourth = firstState;
      this.fifth = secondState;
      this.sixth = thirdState;
      this.third = fourthState;
   }

   /**
    * Kind 3 (applyStageRoomChange). The MutableIntState takes third, the slot that the kind 3 case
    * casts to MutableIntState.
    */
   public ScreenActionThunk2(XmppManager manager, StageAdminRoom room, MutableIntState intState, MutableState state, MutableState firstState, MutableState secondState, MutableState thirdState) {
      this.kind = 3;
      this.second = manager;
      this.first = room;
      this.third = intState;
      this.state = state;
      this.fourth = firstState;
      this.fifth = secondState;
      this.sixth = thirdState;
   }

   /**
    * The caller supplies the kind. It must be 9 with a RoomServiceRecord target or 10 with a
    * RewardTemplate target, so that the cast on first fits. The target is the last parameter but
    * is stored in first.
    */
   public ScreenActionThunk2(int kind, MutableState state, MutableState firstState, MutableState secondState, MutableState thirdState, State observedState, GameRewardsViewModel model, Object target) {
      this.kind = kind;
      this.first = target;
      this.second = model;
      this.third = observedState;
      this.state = state;
      this.fourth = firstState;
      this.fifth = secondState;
      this.sixth = thirdState;
   }

   /**
    * Kind 15 (handleNavigationClick). The UriHandler goes to third and the callback to sixth.
    */
   public ScreenActionThunk2(XmppManager manager, String text, MessageAction action, NavigationTarget target, Function1 callback, MutableState state, UriHandler uriHandler) {
      this.kind = 15;
      this.second = manager;
      this.first = text;
      this.fourth = action;
      this.fifth = target;
      this.sixth = callback;
      this.state = state;
      this.third = uriHandler;
   }

   /**
    * Kind 14 (submitSuggestedRoom). The two Strings go to first and sixth.
    */
   public ScreenActionThunk2(CoroutineScope scope, MutableState state, MutableState firstState, XmppManager manager, String text, String otherText, MutableState secondState) {
      this.kind = 14;
      this.third = scope;
      this.state = state;
      this.fourth = firstState;
      this.second = manager;
      this.first = text;
      this.sixth = otherText;
      this.fifth = secondState;
   }

   /**
    * Kind 7 (requestDistinction). The connection is kept in sixth but is passed as the handler's
    * fourth argument.
    */
   public ScreenActionThunk2(CoroutineScope scope, MutableState state, String text, AbstractXMPPConnection connection, XmppManager manager, MutableState firstState, MutableState secondState) {
      this.kind = 7;
      this.third = scope;
      this.state = state;
      this.first = text;
      this.sixth = connection;
      this.second = manager;
      this.fourth = firstState;
      this.fifth = secondState;
   }

   /**
    * Kind 12 (pickMedia). The Set goes to third, and the two ChatCallbacks go to sixth and second
    * in that order.
    */
   public ScreenActionThunk2(Context context, ChatCallbacks callbacks, ChatCallbacks otherCallbacks, MutableState state, MutableState firstState, Set set, MutableState secondState) {
      this.kind = 12;
      this.first = context;
      this.sixth = callbacks;
      this.second = otherCallbacks;
      this.state = state;
      this.fourth = firstState;
      this.third = set;
      this.fifth = secondState;
   }

   /**
    * Here the kind comes last and must be 0, 1 or 2. The change object must then be a lifecycle,
    * configure or add change respectively, or the cast on first fails.
    */
   public ScreenActionThunk2(Object change, MutableState state, XmppManager manager, CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState, int kind) {
      this.kind = kind;
      this.first = change;
      this.state = state;
      this.second = manager;
      this.third = scope;
      this.fourth = firstState;
      this.fifth = secondState;
      this.sixth = thirdState;
   }

   /**
    * Kind 16 (handleRecordsAction), which invoke reaches through its default case. The first
    * String goes to first and the second to sixth.
    */
   public ScreenActionThunk2(SnapshotStateList list, MutableState state, MutableState firstState, String text, XoPageViewModel model, MutableIntState intState, String otherText) {
      this.kind = 16;
      this.first = text;
      this.fifth = list;
      this.state = state;
      this.fourth = firstState;
      this.sixth = otherText;
      this.second = model;
      this.third = intState;
   }

   /**
    * Kind 13 (submitSuggestedRooms). The last MutableState parameter is stored in first.
    */
   public ScreenActionThunk2(CoroutineScope scope, MutableState state, MutableState firstState, XmppManager manager, MutableState secondState, MutableState thirdState, MutableState fourthState) {
      this.kind = 13;
      this.third = scope;
      this.state = state;
      this.fourth = firstState;
      this.second = manager;
      this.fifth = secondState;
      this.sixth = thirdState;
      this.first = fourthState;
   }
}
