/*
 * A single suspend block whose behaviour is chosen by a mode that the two public constructors set.
 * The private constructor stores both behaviours in the same fields, so target and argument hold
 * different types depending on the mode.
 */
package unnamed

import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Mode 0 waits and then runs an action with its argument; mode 1 animates a size to its target.
 */
class DelayThenInvokeLambda private constructor(
    val mode: Int,
    val delayMillis: Long,
    val targetSize: IntSize,
    val target: Any?,
    val argument: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Mode 0 keeps the action in target and the wait in delayMillis. Here targetSize is left at
     * zero and not used.
     */
    constructor(delayMillis: Long, action: suspend (Any?) -> Any?, argument: Any?) :
        this(0, delayMillis, IntSize.Zero, action, argument)

    /**
     * Mode 1 has no delay. Target holds the animation, and argument holds the node whose spec
     * drives it.
     */
    constructor(animation: SizeAnimation, targetSize: IntSize, node: SizeAnimationNode) :
        this(1, 0L, targetSize, animation, node)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (mode) {
            0 -> {
                // Delay is cancellable, so cancelling the scope during the wait stops the action
                // from ever running.
                delay(delayMillis)
                val action = target as suspend (Any?) -> Any?
                return action(argument)
            }
            else -> {
                val animation = target as SizeAnimation
                val node = argument as SizeAnimationNode
                // Suspends until the animation finishes. Its result is not passed on, and mode 1
                // always returns Unit.
                val result = animation.animatable.animateTo(targetSize, node.animationSpec)
                result.endReason
                AnimationEndReason.BoundReached
                return Unit
            }
        }
    }
}
