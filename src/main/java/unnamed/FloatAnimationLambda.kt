/*
 * Animates the owner's offset from its current value toward the position that valueProvider
 * reports for the given state, using the stored velocity and spec. Each frame goes to an
 * AnimationStepCallback that shares a FloatRef seeded with the start value.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import kotlin.jvm.internal.Ref

class FloatAnimationLambda(
    private val owner: SwipeAnchorState,
    private val initialVelocity: Float,
    private val animationSpec: AnimationSpec<Float>
) : suspend (AnimationOwner, ValueProvider, AnimationStateHolder) -> Unit {
    override suspend operator fun invoke(
        scope: AnimationOwner,
        valueProvider: ValueProvider,
        state: AnimationStateHolder
    ) {
        val target = valueProvider.positionOf(state)
        // A NaN target means the state has no known position, so nothing animates.
        if (!target.isNaN()) {
            val initialValue = Ref.FloatRef()
            // A NaN current offset is treated as 0f, so the animation starts from zero instead of
            // propagating NaN.
            initialValue.element = if (owner.animatable.offset.floatValue.isNaN()) 0f else owner.animatable.offset.floatValue

            animate(
                initialValue = initialValue.element,
                targetValue = target,
                initialVelocity = initialVelocity,
                animationSpec = animationSpec,
                block = AnimationStepCallback(scope, initialValue)
            )
        }
    }
}
