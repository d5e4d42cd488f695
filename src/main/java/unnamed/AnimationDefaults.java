/*
 * Holds one shared linear tween that lasts 15 milliseconds and is built once when the class loads.
 */
package unnamed;

import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.TweenSpec;

public abstract class AnimationDefaults {
   public static final TweenSpec defaultSpec = new TweenSpec<>(15, 0, EasingKt.getLinearEasing(), 2, null);
}
