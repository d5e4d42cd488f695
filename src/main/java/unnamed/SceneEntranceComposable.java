/*
 * Captures the arguments of a scene composable so it can be run again later. invoke takes a
 * Composer and an Integer and calls one of three SceneEntranceVideoKt functions with the stored
 * scene, enabled flag, both callbacks and changedFlags. Kinds 0 and 1 each pick one function, and
 * any other kind picks the third.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.scenes.SceneAsset;
import biz.selvitia.app.features.scenes.SceneEntranceVideoKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SceneEntranceComposable implements Function2 {
   public final int kind;
   public final SceneAsset active;
   public final boolean enabled;
   public final Function1 modifier;
   public final Function0 ambient;
   /**
    * Stored once and passed unchanged on every invoke, while the Integer argument of invoke can
    * differ per call.
    */
   public final int changedFlags;

   public SceneEntranceComposable(SceneAsset active, boolean enabled, Function1 modifier, Function0 ambient, int changedFlags, int kind) {
      this.kind = kind;
      this.active = active;
      this.enabled = enabled;
      this.modifier = modifier;
      this.ambient = ambient;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composer, Object force) {
      switch (this.kind) {
         case 0:
            return SceneEntranceVideoKt.restartSceneVideo(this.active, this.enabled, this.modifier, this.ambient, this.changedFlags, (Composer)composer, (Integer)force);
         case 1:
            return SceneEntranceVideoKt.restartSceneOverlay(this.active, this.enabled, this.modifier, this.ambient, this.changedFlags, (Composer)composer, (Integer)force);
         default:
            return SceneEntranceVideoKt.restartScenePreview(this.active, this.enabled, this.modifier, this.ambient, this.changedFlags, (Composer)composer, (Integer)force);
      }
   }
}
