/*
 * Adapts a label, a selection callback and two integers into a two-argument composable lambda that
 * renders either a recharge input or an XO input, chosen by variant.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.xo.XoPageComponentsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaAdapter3 implements Function2 {
   public final String label;
   public final Function1 onSelect;
   public final int secondArg;
   /**
    * Both targets receive secondArg before firstArg, in the same order as the constructor takes
    * them.
    */
   public final int firstArg;
   public final int variant;

   public ComposeLambdaAdapter3(String label, Function1 onSelect, int secondArg, int firstArg, int variant) {
      this.variant = variant;
      this.label = label;
      this.onSelect = onSelect;
      this.secondArg = secondArg;
      this.firstArg = firstArg;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Only variant 0 selects the recharge input; every other value renders the XO input.
      switch (this.variant) {
         case 0:
            return RechargeAgencyScreenKt.rechargeInput(this.label, this.onSelect, this.secondArg, this.firstArg, (Composer) composer, (Integer) changed);
         default:
            return XoPageComponentsKt.xoInput(this.label, this.onSelect, this.secondArg, this.firstArg, (Composer) composer, (Integer) changed);
      }
   }
}
