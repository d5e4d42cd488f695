/*
 * Per-frame callback for an alpha animation. It copies the animatable's current value into the
 * graphics layer's alpha, then calls the owner's `invalidate` so the change gets redrawn. Both
 * values of `kind` take the same steps.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.layer.GraphicsLayer

class LayerAlphaLambda(val layer: GraphicsLayer, val owner: OffsetAnimationHolder, val kind: Int) : Function1<Animatable<Float, AnimationVector1D>, Unit> {
    override operator fun invoke(p1: Animatable<Float, AnimationVector1D>) {
        when (kind) {
            0 -> {
                layer.alpha = p1.value
                owner.invalidate.invoke()
            }
            else -> {
                layer.alpha = p1.value
                owner.invalidate.invoke()
            }
        }
    }
}
