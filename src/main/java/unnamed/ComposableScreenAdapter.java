/*
 * Adapts a click action and an enabled flag into a two-argument composable lambda, and picks which
 * screen element to render from an integer kind fixed at construction. Invoking it passes the
 * action, the flag, the Composer and the changed mask straight to the selected function and
 * returns that function's result. The two constructors set the same three fields and differ only
 * in parameter order.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.VoiceCallSurfaceKt;
import biz.selvitia.app.features.cardgames.CardGameMatchScreenKt;
import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.chat.components.ProtectedRoomJoinDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardConfigDialogKt;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * All fields are final, so one adapter can be invoked on every recomposition and always routes to
 * the same target.
 */
public final class ComposableScreenAdapter implements Function2 {
   public final boolean enabled;
   public final Function0 onAction;
   /**
    * Kinds 0 to 10 each select a specific target; any other value, negative ones included, falls
    * through to the default branch.
    */
   public final int screenKind;

   public ComposableScreenAdapter(Function0 onAction, boolean enabled, int screenKind) {
      this.screenKind = screenKind;
      this.onAction = onAction;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (this.screenKind) {
         case 0:
            return AudioStageOwnerPanelKt.actionButton(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 1:
            return CardGameMatchScreenKt.ErrorRow(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 2:
            return ChatImageComposerKt.imageComposerAction(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 3:
            return DistinctionScreenKt.distinctionAction(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 4:
            return GameRewardConfigDialogKt.confirmButton(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 5:
            return PlatformManagersScreenKt.platformManagerAction(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 6:
            return ProtectedRoomJoinDialogKt.CancelButton(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 7:
            return RegisterScreenKt.ActionButton(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         // Kinds 7 and 8 both route into the register screen, each to a different function.
         case 8:
            return RegisterScreenKt.RegisterContentSurface(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 9:
            return RoomGiftPickerSheetKt.giftConfirmationPrimaryButton(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         case 10:
            return RosterScreenKt.rosterAction(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
         // Kind 11 and every unlisted value end up here; for example, kind 12 renders the same as
         // kind 11.
         default:
            return VoiceCallSurfaceKt.requestStatusContent(this.onAction, this.enabled, (Composer) composer, (Integer) changed);
      }
   }

   public ComposableScreenAdapter(boolean enabled, Function0 onAction, int screenKind) {
      this.screenKind = screenKind;
      this.enabled = enabled;
      this.onAction = onAction;
   }
}
