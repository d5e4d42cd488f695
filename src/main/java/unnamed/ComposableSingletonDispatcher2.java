/*
 * Turns one integer code into a call to one of thirty fixed targets. The object is built with a
 * kind, and each invoke receives a Composer and an int, casts and unboxes them, and hands them
 * unchanged to the static lambda_N method that the kind selects on one of the
 * ComposableSingletons$...Kt classes. Whatever that method returns is returned. The kind is the
 * only state, so one instance can be invoked any number of times.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ComposableSingletons$StatusEditDialogKt;
import biz.selvitia.app.features.admin.ComposableSingletons$SuggestedRoomsAdminScreenKt;
import biz.selvitia.app.features.admin.ComposableSingletons$SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.audio.ComposableSingletons$StageManagersDialogKt;
import biz.selvitia.app.features.audio.ComposableSingletons$StageSeatManagementKt;
import biz.selvitia.app.features.audio.ComposableSingletons$VoiceCallSurfaceKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$UnifiedChatCardKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$VerifiedEncryptedAttachmentsKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$VerifiedEncryptedTextKt;
import biz.selvitia.app.features.viewonce.ComposableSingletons$ViewOnceCardKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$SubscriptionsScreenKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$SuggestedRoomPurchaseScreenKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletonDispatcher2 implements Function2 {
   /**
    * Fixed at construction and read on every invoke to pick the target. It is never range-checked,
    * so a value such as -1 or 99 lands on the default branch just as 29 does.
    */
   public final int kind;

   public ComposableSingletonDispatcher2(int kind) {
      this.kind = kind;
   }

   /**
    * Only the selected target runs, and its return value comes back as the Object result without
    * being inspected.
    */
   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      // The first argument must be a Composer; any other object throws ClassCastException before
      // any target is called.
      Composer composer = (Composer)composerArg;
      // The second argument must be an Integer. A null throws NullPointerException on unboxing,
      // and another boxed type throws ClassCastException.
      int changed = (Integer)changedArg;
      switch (kind) {
         case 0:
            return ComposableSingletons$StageManagersDialogKt.lambda_1(composer, changed);
         case 1:
            return ComposableSingletons$StageSeatManagementKt.lambda_1(composer, changed);
         case 2:
            return ComposableSingletons$StageSeatManagementKt.lambda_2(composer, changed);
         case 3:
            return ComposableSingletons$StageSeatManagementKt.lambda_3(composer, changed);
         case 4:
            return ComposableSingletons$StageSeatManagementKt.lambda_4(composer, changed);
         case 5:
            return ComposableSingletons$StageSeatManagementKt.lambda_5(composer, changed);
         // Kinds 6 to 8 call lambda_1 to lambda_3, so the method index is the kind minus 5.
         case 6:
            return ComposableSingletons$StatusEditDialogKt.lambda_1(composer, changed);
         case 7:
            return ComposableSingletons$StatusEditDialogKt.lambda_2(composer, changed);
         case 8:
            return ComposableSingletons$StatusEditDialogKt.lambda_3(composer, changed);
         case 9:
            return ComposableSingletons$SubscriptionsScreenKt.lambda_1(composer, changed);
         case 10:
            return ComposableSingletons$SubscriptionsScreenKt.lambda_2(composer, changed);
         // Kinds 11 to 16 call lambda_1 to lambda_6 in order; for example, kind 14 calls lambda_4.
         case 11:
            return ComposableSingletons$SuggestedRoomPurchaseScreenKt.lambda_1(composer, changed);
         case 12:
            return ComposableSingletons$SuggestedRoomPurchaseScreenKt.lambda_2(composer, changed);
         case 13:
            return ComposableSingletons$SuggestedRoomPurchaseScreenKt.lambda_3(composer, changed);
         case 14:
            return ComposableSingletons$SuggestedRoomPurchaseScreenKt.lambda_4(composer, changed);
         case 15:
            return ComposableSingletons$SuggestedRoomPurchaseScreenKt.lambda_5(composer, changed);
         case 16:
            return ComposableSingletons$SuggestedRoomPurchaseScreenKt.lambda_6(composer, changed);
         // This is the longest run, seven kinds on one class, with the method index equal to the
         // kind minus 16; for example, kind 20 calls lambda_4.
         case 17:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_1(composer, changed);
         case 18:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_2(composer, changed);
         case 19:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_3(composer, changed);
         case 20:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_4(composer, changed);
         case 21:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_5(composer, changed);
         case 22:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_6(composer, changed);
         case 23:
            return ComposableSingletons$SuggestedRoomsAdminScreenKt.lambda_7(composer, changed);
         // From kind 24 onward, each kind calls lambda_1 on a different class.
         case 24:
            return ComposableSingletons$SuggestedRoomsHistoryScreenKt.lambda_1(composer, changed);
         case 25:
            return ComposableSingletons$UnifiedChatCardKt.lambda_1(composer, changed);
         case 26:
            return ComposableSingletons$VerifiedEncryptedAttachmentsKt.lambda_1(composer, changed);
         case 27:
            return ComposableSingletons$VerifiedEncryptedTextKt.lambda_1(composer, changed);
         case 28:
            return ComposableSingletons$ViewOnceCardKt.lambda_1(composer, changed);
         // Handles kind 29 and every unlisted value, so each input reaches some target.
         default:
            return ComposableSingletons$VoiceCallSurfaceKt.lambda_1(composer, changed);
      }
   }
}
