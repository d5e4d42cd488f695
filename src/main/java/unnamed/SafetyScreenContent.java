/*
 * Compose content lambda capturing a callback, a SafetyViewModel and two flag ints. Each invoke
 * passes them, with the given Composer and changed bits, to one of two SafetyScreenKt recompose
 * functions.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.safety.SafetyViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SafetyScreenContent implements Function2 {
   public final int kind;
   public final SafetyViewModel model;
   public final Function0 function;
   public final int changedFlags;
   public final int defaultFlags;

   public SafetyScreenContent(Function0 function, SafetyViewModel model, int changedFlags, int defaultFlags, int kind) {
      this.kind = kind;
      this.function = function;
      this.model = model;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   public final Object invoke(Object composerObject, Object changedObject) {
      Composer composer;
      int changed;
      // kind 0 uses safetyOwnerScreenRecompose and any other value uses the WithModel variant. A
      // null changed value fails on unboxing.
      switch(this.kind) {
      case 0:
         composer = (Composer)composerObject;
         changed = (Integer)changedObject;
         return SafetyScreenKt.safetyOwnerScreenRecompose(this.function, this.model, this.changedFlags, this.defaultFlags, composer, changed);
      default:
         composer = (Composer)composerObject;
         changed = (Integer)changedObject;
         return SafetyScreenKt.safetyOwnerScreenRecomposeWithModel(this.function, this.model, this.changedFlags, this.defaultFlags, composer, changed);
      }
   }
}
