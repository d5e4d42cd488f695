/*
 * A stateless singleton that ignores its ModifierNode argument and builds a TransitionFactory
 * result from a 700 ms tween on every call.
 */
package unnamed

import androidx.compose.animation.core.tween

public class TweenSpecProvider private constructor() : (ModifierNode) -> Any {
  
  override fun invoke(scope: ModifierNode): Any = TransitionFactory.create(tween(durationMillis = 700), 2)
  
  
  public companion object {
    @JvmField
    val INSTANCE = TweenSpecProvider()
  }
}
