/*
 * Runs one of three slider actions on a shared ColorRamp, chosen by kind: it records a measured
 * width, sets a new value, or resets. For kind 1 the value is clamped, snapped to the nearest step
 * when steps is positive, and sent to onValueChange or else applyValue. The Boolean result reports
 * whether the value changed.
 */
package unnamed

import androidx.compose.runtime.FloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.util.lerp
import kotlin.math.abs
import kotlin.ranges.ClosedRange

class SliderValueLambda(
    private val sliderState: ColorRamp,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val ramp = sliderState
        when (kind) {
            0 -> {
                val size = arg as IntSize
                // Stores the measured width as a float in floatState.
                ramp.floatState.floatValue = size.width.toFloat()
                return Unit
            }
            1 -> {
                val rawValue = (arg as Number).toFloat()
                val limits: ClosedRange<Float> = ramp.range
                val state: FloatState = ramp.valueState
                val currentValue = rawValue.coerceIn(limits.start, limits.endInclusive)
                val steps = ramp.steps
                var snappedValue = currentValue

                // Snaps the value to the nearest of the evenly spaced step values.
                if (steps > 0) {
                    // Candidates are indices 0 through steps + 1, spread evenly with both ends
                    // included, so range 0..10 with steps 4 gives 0, 2, 4, 6, 8 and 10.
                    val totalSteps = steps + 1
                    if (totalSteps >= 0) {
                        var closestStep = currentValue
                        var smallestDelta = Float.POSITIVE_INFINITY
                        var stepIndex = 0
                        while (true) {
                            val fractionalPosition = stepIndex.toFloat() / totalSteps.toFloat()
                            val stepValue = lerp(limits.start, limits.endInclusive, fractionalPosition)
                            val delta = stepValue - currentValue
                            // With <= the later of two equally close steps wins, so 5 snaps to 6
                            // rather than 4.
                            if (abs(delta) <= smallestDelta) {
                                closestStep = stepValue
                                smallestDelta = abs(delta)
                            }
                            if (stepIndex == totalSteps) {
                                break
                            }
                            stepIndex++
                        }
                        snappedValue = closestStep
                    }
                }

                if (snappedValue != state.floatValue) {
                    if (snappedValue != state.floatValue) {
                        // A non-null onValueChange is used in place of applyValue.
                        val onValueChange = ramp.onValueChange
                        if (onValueChange != null) {
                            onValueChange(snappedValue)
                        } else {
                            ramp.applyValue(snappedValue)
                        }
                    }
                    // Runs only after a change; an unchanged value returns false and fires no
                    // callbacks.
                    ramp.onValueChangeFinished?.invoke()
                    return true
                }
                return false
            }
            else -> {
                // Any kind other than 0 or 1 lands here. The Offset is only type-checked, then the
                // fraction is set to zero and onReset runs.
                arg as Offset
                ramp.setFraction(0.0f)
                ramp.onReset()
                return Unit
            }
        }
    }
}
