/*
 * Compose lambda that captures room-restriction state, two callbacks, an enabled flag and two
 * ints. It forwards all six, together with the Composer and changed value, to restrictionsSheet
 * for index 0 or to restrictionsPanel for any other index.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoomRestrictionsLambda implements Function2 {
   public final int index;
   public final RoomRestrictionsState state;
   public final Function0 onConfirm;
   public final Function0 onCancel;
   public final boolean enabled;
   public final int count;
   public final int position;

   /**
    * The constructor takes index last, after position, although index is the first field assigned.
    */
   public RoomRestrictionsLambda(RoomRestrictionsState state, Function0 onConfirm, Function0 onCancel, boolean enabled, int count, int position, int index) {
      this.index = index;
      this.state = state;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
      this.enabled = enabled;
      this.count = count;
      this.position = position;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Object result;
      switch(this.index) {
      case 0:
         // Both targets receive the captured values in the same order, so the index changes only
         // which composable is called.
         result = RoomRestrictionsScreensKt.restrictionsSheet(this.state, this.onConfirm, this.onCancel, this.enabled, this.count, this.position, (Composer)composer, (Integer)changed);
         break;
      default:
         result = RoomRestrictionsScreensKt.restrictionsPanel(this.state, this.onConfirm, this.onCancel, this.enabled, this.count, this.position, (Composer)composer, (Integer)changed);
      }

      return result;
   }
}
