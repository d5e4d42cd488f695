/*
 * Routes thirty parameterless composable bodies through one Function2 class whose instances carry
 * only an index. These bodies cover message design, reactions, the profile screen, admin screens
 * and device approval. invoke casts the Composer and changed arguments once, then forwards them to
 * the ComposableSingletons function selected by the index and returns its result.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ComposableSingletons$NativeAdminScreensKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$MessageDesignSheetKt;
import biz.selvitia.app.features.chat.reactions.ComposableSingletons$MessageReactionPickerKt;
import biz.selvitia.app.features.chat.reactions.ComposableSingletons$MessageReactionStripKt;
import biz.selvitia.app.features.profile.ComposableSingletons$MyProfileScreenKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$NewDeviceApprovalDialogKt;

import kotlin.jvm.functions.Function2;

public final class ComposableRouter2 implements Function2 {
   /**
    * Set in the constructor and never changed. Values 0 to 28 match the listed cases, and every
    * other value goes to the default.
    */
   public final int index;

   public ComposableRouter2(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke(Object composerArgument, Object changedArgument) {
      int index = this.index;
      Composer composer = (Composer) composerArgument;
      // Unboxing before the switch means a null or non-Integer changed value throws for every
      // index, before any target runs.
      int changed = (Integer) changedArgument;
      // Indices are grouped by singleton class: 0 to 4 MessageDesignSheet, 5 and 6 the reaction
      // picker and strip, 7 to 10 MyProfileScreen, 11 to 26 NativeAdminScreens, and 27 onward
      // NewDeviceApprovalDialog. Renumbering a case changes what every instance created with that
      // index calls.
      switch (index) {
         case 0:
            return ComposableSingletons$MessageDesignSheetKt.a(composer, changed);
         case 1:
            return ComposableSingletons$MessageDesignSheetKt.j(composer, changed);
         case 2:
            return ComposableSingletons$MessageDesignSheetKt.h(composer, changed);
         case 3:
            return ComposableSingletons$MessageDesignSheetKt.c(composer, changed);
         case 4:
            return ComposableSingletons$MessageDesignSheetKt.g(composer, changed);
         case 5:
            return ComposableSingletons$MessageReactionPickerKt.a(composer, changed);
         case 6:
            return ComposableSingletons$MessageReactionStripKt.b(composer, changed);
         case 7:
            return ComposableSingletons$MyProfileScreenKt.d(composer, changed);
         case 8:
            return ComposableSingletons$MyProfileScreenKt.c(composer, changed);
         case 9:
            return ComposableSingletons$MyProfileScreenKt.a(composer, changed);
         case 10:
            return ComposableSingletons$MyProfileScreenKt.b(composer, changed);
         case 11:
            return ComposableSingletons$NativeAdminScreensKt.d(composer, changed);
         case 12:
            return ComposableSingletons$NativeAdminScreensKt.D(composer, changed);
         case 13:
            return ComposableSingletons$NativeAdminScreensKt.t(composer, changed);
         case 14:
            return ComposableSingletons$NativeAdminScreensKt.g(composer, changed);
         case 15:
            return ComposableSingletons$NativeAdminScreensKt.e(composer, changed);
         case 16:
            return ComposableSingletons$NativeAdminScreensKt.C(composer, changed);
         case 17:
            return ComposableSingletons$NativeAdminScreensKt.E(composer, changed);
         case 18:
            return ComposableSingletons$NativeAdminScreensKt.j(composer, changed);
         case 19:
            return ComposableSingletons$NativeAdminScreensKt.l(composer, changed);
         case 20:
            return ComposableSingletons$NativeAdminScreensKt.v(composer, changed);
         case 21:
            return ComposableSingletons$NativeAdminScreensKt.w(composer, changed);
         case 22:
            return ComposableSingletons$NativeAdminScreensKt.p(composer, changed);
         case 23:
            return ComposableSingletons$NativeAdminScreensKt.o(composer, changed);
         case 24:
            return ComposableSingletons$NativeAdminScreensKt.k(composer, changed);
         case 25:
            return ComposableSingletons$NativeAdminScreensKt.y(composer, changed);
         case 26:
            return ComposableSingletons$NativeAdminScreensKt.a(composer, changed);
         case 27:
            return ComposableSingletons$NewDeviceApprovalDialogKt.d(composer, changed);
         case 28:
            return ComposableSingletons$NewDeviceApprovalDialogKt.c(composer, changed);
         // Index 29 and every out-of-range index end here, so a wrong index calls
         // NewDeviceApprovalDialogKt.h rather than throwing.
         default:
            return ComposableSingletons$NewDeviceApprovalDialogKt.h(composer, changed);
      }
   }
}
