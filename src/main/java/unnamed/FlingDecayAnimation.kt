/*
 * A decay spec that turns three floats into an adjusted offset and supplies a fixed 125 ms eased
 * tween.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

class FlingDecayAnimation : DecayOffsetSpec {
    private val tweenSpec: TweenSpec<Float> =
        tween(125, easing = CubicBezierEasing(0.25f, 0.1f, 0.25f, 1.0f))

    /**
     * With rules 100 and theme 100: modifier 50 gives abs 50 and pivot 30, and since 70 is not
     * below 50 the result is 100 - 30 = 70. Modifier 80 gives abs 80, and since 70 < 80 the result
     * is 100 - 20 = 80.
     */
    override fun computeDecayOffset(rules: Float, modifier: Float, theme: Float): Float {
        val abs = Math.abs(modifier + rules - rules)
        val pivot = 0.3f * theme - 0.0f * abs
        return rules - (if (abs <= theme && theme - pivot < abs) theme - abs else pivot)
    }

    override fun getTweenSpec(): AnimationSpec<Float> {
        return tweenSpec
    }
}
