/*
 * Routes thirty parameterless composable bodies through one Function2 class, so each call site can
 * hold a small instance that carries only an index. invoke receives the Composer and the
 * changed-flags value that Compose passes to a composable lambda. It unpacks both and forwards
 * them to the ComposableSingletons function chosen by the index, returning that function's result.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.audio.ComposableSingletons$CallPrivacyScreenKt;
import biz.selvitia.app.features.audio.ComposableSingletons$CallsScreenKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGameGrantFormKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGameMatchScreenKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGamePolicyFormKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGameRecordsDialogKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGameRoomPanelKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGameRulesDialogKt;
import biz.selvitia.app.features.cardgames.ComposableSingletons$CardGameSetupDialogKt;
import biz.selvitia.app.features.offers.ComposableSingletons$BundleRoomPlansScreenKt;
import biz.selvitia.app.features.settings.sections.ComposableSingletons$CallPrivacyControlsKt;

import kotlin.jvm.functions.Function2;

public final class ComposableRouter implements Function2 {
   /**
    * Fixed at construction. Values 0 to 28 select the numbered cases, and any other value selects
    * the default.
    */
   public final int index;

   public ComposableRouter(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke(Object composerArgument, Object changedArgument) {
      int index = this.index;
      // Both arguments are cast before the switch, so a wrong Composer type fails for every index
      // before any target runs.
      Composer composer = (Composer) composerArgument;
      // Unboxing means a null changedArgument throws a NullPointerException here rather than
      // reaching a target, and a non-Integer fails the cast.
      int changed = (Integer) changedArgument;
      // Each case passes composer and changed through untouched, and the targets decide how to use
      // the flags. Several cases call different members of the same singleton class, so only the
      // index keeps them apart. Renumbering a case changes what every instance built with that
      // index calls.
      switch (index) {
         case 0:
            return ComposableSingletons$BundleRoomPlansScreenKt.j(composer, changed);
         case 1:
            return ComposableSingletons$BundleRoomPlansScreenKt.h(composer, changed);
         case 2:
            return ComposableSingletons$CallPrivacyControlsKt.d(composer, changed);
         case 3:
            return ComposableSingletons$CallPrivacyScreenKt.renderPrivacyTitle(composer, changed);
         case 4:
            return ComposableSingletons$CallPrivacyScreenKt.renderBackButton(composer, changed);
         case 5:
            return ComposableSingletons$CallsScreenKt.f(composer, changed);
         case 6:
            return ComposableSingletons$CallsScreenKt.e(composer, changed);
         case 7:
            return ComposableSingletons$CallsScreenKt.h(composer, changed);
         case 8:
            return ComposableSingletons$CallsScreenKt.c(composer, changed);
         case 9:
            return ComposableSingletons$CallsScreenKt.d(composer, changed);
         case 10:
            return ComposableSingletons$CardGameGrantFormKt.c(composer, changed);
         case 11:
            return ComposableSingletons$CardGameGrantFormKt.d(composer, changed);
         case 12:
            return ComposableSingletons$CardGameGrantFormKt.a(composer, changed);
         case 13:
            return ComposableSingletons$CardGameMatchScreenKt.a(composer, changed);
         case 14:
            return ComposableSingletons$CardGameMatchScreenKt.d(composer, changed);
         case 15:
            return ComposableSingletons$CardGameMatchScreenKt.c(composer, changed);
         case 16:
            return ComposableSingletons$CardGamePolicyFormKt.b(composer, changed);
         case 17:
            return ComposableSingletons$CardGamePolicyFormKt.c(composer, changed);
         case 18:
            return ComposableSingletons$CardGameRecordsDialogKt.c(composer, changed);
         case 19:
            return ComposableSingletons$CardGameRecordsDialogKt.d(composer, changed);
         case 20:
            return ComposableSingletons$CardGameRoomPanelKt.f(composer, changed);
         case 21:
            return ComposableSingletons$CardGameRoomPanelKt.c(composer, changed);
         case 22:
            return ComposableSingletons$CardGameRoomPanelKt.e(composer, changed);
         case 23:
            return ComposableSingletons$CardGameRoomPanelKt.g(composer, changed);
         case 24:
            return ComposableSingletons$CardGameRoomPanelKt.b(composer, changed);
         case 25:
            return ComposableSingletons$CardGameRulesDialogKt.a(composer, changed);
         case 26:
            return ComposableSingletons$CardGameRulesDialogKt.b(composer, changed);
         case 27:
            return ComposableSingletons$CardGameRulesDialogKt.d(composer, changed);
         case 28:
            return ComposableSingletons$CardGameSetupDialogKt.b(composer, changed);
         // Index 29 and every out-of-range index reach this case, so a bad index calls
         // ComposableSingletons$CardGameSetupDialogKt.g instead of failing.
         default:
            return ComposableSingletons$CardGameSetupDialogKt.g(composer, changed);
      }
   }
}
