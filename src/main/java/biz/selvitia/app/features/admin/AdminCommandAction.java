/*
 * Wraps one captured object and a kind code in a no-argument Kotlin callback, so that one class
 * can stand in for five different actions. invoke picks the action by kind: 0 and 1 cancel or
 * start a RemoteCommand through the screen's helpers, 2 and 3 do the same through the view model's
 * helpers, and any other kind cancels a StanzaCollector.
 */
package biz.selvitia.app.features.admin;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smackx.commands.RemoteCommand;

public final class AdminCommandAction implements Function0 {
   /**
    * Selects the branch in invoke. Any value outside 0 to 3, including a negative one, takes the
    * collector branch, so target must then be a StanzaCollector or the cast throws
    * ClassCastException.
    */
   public final int kind;
   public final Object target;

   public AdminCommandAction(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            return AdminCommandsScreenKt$AdminCommandsScreenContent$cancelCommand$1.cancelRemoteCommand((RemoteCommand) target);
         case 1:
            return AdminCommandsScreenKt$AdminCommandsScreenContent$startCommand$1.startRemoteCommand((RemoteCommand) target);
         case 2:
            return AdminCommandsViewModel$cancelCommand$1.cancelRemoteCommand((RemoteCommand) target);
         case 3:
            return AdminCommandsViewModel$startCommand$1.startRemoteCommand((RemoteCommand) target);
         default:
            return RoomRestrictionsViewModel$send$2.cancelCollector((StanzaCollector) target);
      }
   }
}
