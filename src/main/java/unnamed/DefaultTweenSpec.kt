/*
 * Returns the same transition for any target: a 700 ms tween with no delay, built through
 * `TransitionFactory`.
 */
package unnamed

import androidx.compose.animation.core.tween

class DefaultTweenSpec : Function1<TransitionTarget, Any> {
    override fun invoke(scope: TransitionTarget): Any {
        return TransitionFactory.create(tween(700, 0), 2)
    }


    companion object {
        val tweenSpec = DefaultTweenSpec()
    }
}
