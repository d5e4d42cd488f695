/*
 * Runs on each animation frame and turns the change in animated value into a scroll, stopping the
 * animation once the scroll stops keeping up or the value was coerced.
 */
package unnamed

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class AnimationStepLambda(
    val target: Float,
    val lastValue: Ref.FloatRef,
    val decay: ScrollConsumer,
    val onUpdate: (Float) -> Unit
) : Function1<AnimationScope<Float, AnimationVector1D>, Unit> {
    override operator fun invoke(p: AnimationScope<Float, AnimationVector1D>) {
        val deltaTarget = SnapAnimations.coerceToTarget(p.value, target)
        val delta = deltaTarget - lastValue.element
        val animDelta = decay.scrollBy(delta)
        onUpdate.invoke(animDelta)
        // Stop when the scroll no longer consumes the delta or the value had to be coerced
        val end = abs(delta - animDelta) > 0.5f || deltaTarget != p.value
        if (end) p.cancelAnimation()
        // Adds only the consumed amount, so an unconsumed remainder reappears in the next frame's
        // delta. For example, with lastValue at 10 and a target-coerced value of 25 the delta is
        // 15; if 14 is consumed, the gap of 1 exceeds 0.5 and the animation cancels.
        lastValue.element = lastValue.element + animDelta
    }
}
