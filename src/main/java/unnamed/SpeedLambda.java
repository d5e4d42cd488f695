/*
 * A composable lambda that shares one MutableFloatState between two content functions. invoke
 * casts the scope, Composer and changed value, then hands them with the state to the target chosen
 * by kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;

import kotlin.jvm.functions.Function3;

public final class SpeedLambda implements Function3 {
   public final int kind;
   public final MutableFloatState state;

   public SpeedLambda(MutableFloatState state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke(Object receiver, Object composerValue, Object changedValue) {
      int kind = this.kind;
      ComposableScope scope = (ComposableScope)receiver;
      Composer composer = (Composer)composerValue;
      // The changed value must be an Integer; a null here throws during unboxing.
      int changed = (Integer)changedValue;
      // Kind 0 calls the card-game table function. Every other value goes to the media playback
      // controls.
      switch(kind) {
      case 0:
         return CardGameTableKt.floatStateContent(this.state, scope, composer, changed);
      default:
         return MediaPlaybackControlsKt.floatStateContent(this.state, scope, composer, changed);
      }
   }
}
