/*
 * Captures the arguments for one of two composable functions and replays them whenever Compose
 * invokes the lambda with a Composer and a changed value. The constructor that built the instance
 * fixes which function runs: the two overloads take the same four values in a different order and
 * set index 0 or 1.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.VoiceRecordingBarKt;
import biz.selvitia.app.features.roomsupport.EarningsTransferControlsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecordingBarComposable implements Function2 {
   public final int index;
   public final long durationMs;
   public final boolean enabled;
   public final Function0 onClick;
   public final int changedFlags;

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Both branches pass the four stored values first and the incoming composer and changed
      // last.
      switch (this.index) {
         case 0 -> {
            Composer composer2 = (Composer) composer;
            int i = (Integer) changed;
            return EarningsTransferControlsKt.rerenderEarningsTransferButton(this.durationMs, this.enabled, this.onClick, this.changedFlags, composer2, i);
         }
         default -> {
            Composer composer2 = (Composer) composer;
            int i = (Integer) changed;
            return VoiceRecordingBarKt.g(this.durationMs, this.enabled, this.onClick, this.changedFlags, composer2, i);
         }
      }
   }

   /**
    * Example: new RecordingBarComposable(1500L, true, onClick, 0) sets index 0, which calls the
    * earnings transfer button. new RecordingBarComposable(true, onClick, 1500L, 0) sets index 1,
    * which calls VoiceRecordingBarKt.g.
    */
   public RecordingBarComposable(long durationMs, boolean enabled, Function0 onClick, int changedFlags) {
      this.index = 0;
      this.durationMs = durationMs;
      this.enabled = enabled;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
   }

   public RecordingBarComposable(boolean enabled, Function0 onClick, long durationMs, int changedFlags) {
      this.index = 1;
      this.enabled = enabled;
      this.onClick = onClick;
      this.durationMs = durationMs;
      this.changedFlags = changedFlags;
   }
}
