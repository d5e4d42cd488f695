/*
 * Two-argument Compose content callback that renders one captured item chosen by kind. Kind 0
 * treats target as an AccountRestrictionChange and renders it on the restriction screen. Any other
 * kind treats it as a ClientHistoryTab and draws its tab label, passing the Composer and the
 * unboxed changed flags along.
 */
package biz.selvitia.app.features.admin;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class TabScreenComposable implements Function2 {
   public final int kind;
   public final Object target;

   public TabScreenComposable(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            // A target of the wrong type for its kind throws ClassCastException at this cast.
            return AccountRestrictionAdminScreenKt.renderRestrictionChange((AccountRestrictionChange) target,
                  (Composer) composerArg, (Integer) changedArg);
         default:
            return ClientHistoryScreenKt.renderTabLabel((ClientHistoryTab) target, (Composer) composerArg,
                  (Integer) changedArg);
      }
   }
}
