/*
 * Turns one of many screen or DAO calls into a one-argument function. A constructor stores a kind
 * and up to four captured objects, and invoke casts them back and passes them, with the incoming
 * value, to the function chosen by kind. The constructors differ only in which slot each argument
 * lands in. That placement must match the order in which invoke reads the slots for that kind, or
 * the casts fail at call time. The incoming value's type also depends on kind: it may be a String,
 * a Boolean, a layout scope or an h45.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.media3.exoplayer.ExoPlayer;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.ui.components.FormattedMessageContentKt;
import biz.selvitia.app.core.util.xmpp.RoomServiceReply;
import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.data.local.dao.RoomInvitationDao_Impl;
import biz.selvitia.app.data.media.KlipyMedia;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.cardgames.TrixTableauKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.model.DiscoveredRoom;
import biz.selvitia.app.features.chat.model.MessageStatus;
import biz.selvitia.app.features.chat.model.RoomInvitationStatus;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.scenes.SceneEntranceVideoKt;
import biz.selvitia.app.features.security.messages.EncryptedControlDao_Impl;
import biz.selvitia.app.service.notification.InAppNoticeAction;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

// Single-argument callback that dispatches to one of several targets selected by kind.
public final class ComposeCallbackRouter implements Function1 {
   /**
    * Selects the branch in invoke; 0 to 21 have their own branches, and any other value falls to
    * the default one.
    */
   public final int kind;
   public final Object primary;
   public final Object secondary;
   public final Object tertiary;
   public final Object quaternary;

   /**
    * Fixed to kind 14, whose branch reads tertiary, primary, quaternary, secondary, so the target
    * receives passcodeDialogShow, passcodeInput, passcodeError, isSettingPasscode in that order.
    */
   public ComposeCallbackRouter(MutableState passcodeDialogShow, State passcodeInput, MutableState passcodeError, MutableState isSettingPasscode) {
      this.kind = 14;
      this.tertiary = passcodeDialogShow;
      this.primary = passcodeInput;
      this.quaternary = passcodeError;
      this.secondary = isSettingPasscode;
   }

   /**
    * Fills the slots in declared order, which matches kinds that read primary through quaternary
    * in sequence, such as 1, 2, 6, 7, 10, 11, 12 and 16.
    */
   public ComposeCallbackRouter(int kind, Object first, Object second, Object third, Object fourth) {
      this.kind = kind;
      this.primary = first;
      this.secondary = second;
      this.tertiary = third;
      this.quaternary = fourth;
   }

   /**
    * Fixed to kind 13; the activity goes to secondary and the mode state to tertiary because that
    * branch reads primary, tertiary, secondary, quaternary.
    */
   public ComposeCallbackRouter(CoroutineScope scope, MutableState procedureMode, MainActivity activity, ActivityHost window) {
      this.kind = 13;
      this.primary = scope;
      this.tertiary = procedureMode;
      this.secondary = activity;
      this.quaternary = window;
   }

   /**
    * Places the three states in tertiary, quaternary and secondary. That is the read order of
    * branches such as 4, 5, 9, 15, 19 and 20, so the states reach the target in the order given
    * here.
    */
   public ComposeCallbackRouter(Object room, MutableState passwordPrompt, MutableState passwordInput, MutableState passwordError, int kind) {
      this.kind = kind;
      this.primary = room;
      this.tertiary = passwordPrompt;
      this.quaternary = passwordInput;
      this.secondary = passwordError;
   }

   /**
    * Stores the fourth argument in tertiary and the third in quaternary, matching branches 8 and
    * 21, which read primary, secondary, quaternary, tertiary.
    */
   public ComposeCallbackRouter(Object model, Object items, Object onReact, MutableState showAll, int kind) {
      this.kind = kind;
      this.primary = model;
      this.secondary = items;
      this.quaternary = onReact;
      this.tertiary = showAll;
   }

   /**
    * Fixed to kind 3, whose branch reads secondary first, so the view model goes there and the
    * scope goes to primary.
    */
   public ComposeCallbackRouter(ChatViewModel viewModel, CoroutineScope scope, ll1 drawerState, MutableIntState activeBottomTab) {
      this.kind = 3;
      this.secondary = viewModel;
      this.primary = scope;
      this.tertiary = drawerState;
      this.quaternary = activeBottomTab;
   }

   /**
    * Puts the first argument in tertiary and the next two in primary and secondary, the read order
    * of branches 17 and 18.
    */
   public ComposeCallbackRouter(MutableState counterAdminFeedback, Object contact, Object first, Object acting, int kind) {
      this.kind = kind;
      this.tertiary = counterAdminFeedback;
      this.primary = contact;
      this.secondary = first;
      this.quaternary = acting;
   }

   @Override
   public final Object invoke(Object value) {
      // A value of the wrong type for the chosen kind throws ClassCastException here, not at
      // construction.
      switch (this.kind) {
         case 0:
            // Branch 0 reads primary, tertiary, secondary, quaternary, so the XmppManager must sit
            // in secondary and the first state in tertiary.
            return AdminCommandsScreenKt.onCommandEntered((CoroutineScope)this.primary, (MutableState)this.tertiary, (XmppManager)this.secondary, (String)value, (MutableState)this.quaternary);
         case 1:
            // Kinds 1, 14, 17, 18 and the default receive a ContentScope2 as the value.
            return AnnouncementOverlayKt.buildAnnouncementList((ArrayList)this.primary, (Function1)this.secondary, (Function2)this.tertiary, (Function3)this.quaternary, (ContentScope2)value);
         case 2:
            // Kinds 2, 11 and 16 bind a DAO instance and three captured values, and receive an h45
            // on each call.
            return ChatMessageDao_Impl.runUpdateStatus((ChatMessageDao_Impl)this.primary, (MessageStatus)this.secondary, (String)this.tertiary, (String)this.quaternary, (h45)value);
         case 3:
            // This is the only branch with the view model in secondary; it relies on the kind 3
            // constructor's layout.
            return ChatScreenKt.onDrawerRoomSelected((ChatViewModel)this.secondary, (CoroutineScope)this.primary, (ll1)this.tertiary, (MutableIntState)this.quaternary, (String)value);
         case 4:
            return ChatScreenKt.onTabTargetSelected((ChatViewModel)this.primary, (MutableState)this.tertiary, (MutableState)this.quaternary, (MutableIntState)this.secondary, (String)value);
         case 5:
            return ChatScreenKt.onPermissionResult((Context)this.primary, (MutableState)this.tertiary, (MutableState)this.quaternary, (MutableState)this.secondary, (Boolean)value);
         case 6:
            return ChatScreenKt.onTextSubmitted((ChatViewModel)this.primary, (Function2)this.secondary, (MutableState)this.tertiary, (MutableState)this.quaternary, (String)value);
         case 7:
            return ChatScreenKt.onLauncherPermissionResult((Context)this.primary, (LauncherResultForwarder)this.secondary, (MutableState)this.tertiary, (MutableState)this.quaternary, (Boolean)value);
         case 8:
            return ChatScreenKt.onKlipyMediaPicked((ChatViewModel)this.primary, (String)this.secondary, (Context)this.quaternary, (MutableState)this.tertiary, (KlipyMedia)value);
         case 9:
            return ChatScreenKt.onFilePicked((ChatViewModel)this.primary, (MutableState)this.tertiary, (MutableState)this.quaternary, (MutableState)this.secondary, (File)value);
         case 10:
            return ChatScreenKt.onMessageIdSelected((ChatViewModel)this.primary, (State)this.secondary, (MutableState)this.tertiary, (MutableIntState)this.quaternary, (Long)value);
         case 11:
            return EncryptedControlDao_Impl.runControlStatement((EncryptedControlDao_Impl)this.primary, (String)this.secondary, (String)this.tertiary, (String)this.quaternary, (h45)value);
         case 12:
            // Here the value is a GraphicsLayerScope, so the instance serves as a graphics layer
            // block.
            return FormattedMessageContentKt.applyGraphicsLayer((ChatMessageFormat.Decoded)this.primary, (State)this.secondary, (MutableIntState)this.tertiary, (MutableIntState)this.quaternary, (GraphicsLayerScope)value);
         case 13:
            return MainActivity.onInAppNoticeAction((CoroutineScope)this.primary, (MutableState)this.tertiary, (MainActivity)this.secondary, (ActivityHost)this.quaternary, (InAppNoticeAction)value);
         case 14:
            return PlatformManagersScreenKt.buildManagersList((MutableState)this.tertiary, (State)this.primary, (MutableState)this.quaternary, (MutableState)this.secondary, (ContentScope2)value);
         case 15:
            return PrimaryOwnerAdminScreenKt.onOwnerInputChanged((String)this.primary, (MutableState)this.tertiary, (MutableState)this.quaternary, (MutableState)this.secondary, (String)value);
         case 16:
            return RoomInvitationDao_Impl.runUpdateInvitationStatus((RoomInvitationDao_Impl)this.primary, (RoomInvitationStatus)this.secondary, (String)this.tertiary, (String)this.quaternary, (h45)value);
         case 17:
            return RoomRestrictionsScreensKt.buildRestrictionsList((MutableState)this.tertiary, (State)this.primary, (RoomRestrictionsViewModel)this.secondary, (Function1)this.quaternary, (ContentScope2)value);
         case 18:
            return RoomsAdminScreenKt.buildRoomsList((MutableState)this.tertiary, (String)this.primary, (Function1)this.secondary, (State)this.quaternary, (ContentScope2)value);
         case 19:
            return RosterScreenKt.onDiscoveredRoomClicked((RosterViewModel)this.primary, (MutableState)this.tertiary, (MutableState)this.quaternary, (MutableState)this.secondary, (DiscoveredRoom)value);
         case 20:
            return RosterScreenKt.onRosterTextSubmitted((Function3)this.primary, (MutableState)this.tertiary, (MutableState)this.quaternary, (MutableState)this.secondary, (String)value);
         case 21:
            // The value is the DisposableEffectScope; the ExoPlayer and callback come from
            // construction.
            return SceneEntranceVideoKt.playerDisposableEffect((ExoPlayer)this.primary, (State)this.secondary, (Function0)this.quaternary, (MutableState)this.tertiary, (DisposableEffectScope)value);
         default:
            // Kind 22 and every unlisted kind, negative ones included, end here. A mistyped kind
            // therefore reaches this branch and fails on the casts instead of being rejected.
            return TrixTableauKt.buildTableauList((ArrayList)this.primary, (RoomServiceReply)this.secondary, (String)this.tertiary, (Context)this.quaternary, (ContentScope2)value);
      }
   }
}
