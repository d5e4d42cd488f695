/*
 * Sets a node's progress bar semantics from a value, range and step count, clamping the value into
 * the range first, so 1.5 in 0..1 is reported as 1.0.
 */
package unnamed

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo
import kotlin.ranges.ClosedFloatingPointRange

class ProgressRangeSemantics(
    private val currentValue: Float,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.progressBarRangeInfo =
            ProgressBarRangeInfo(
                currentValue.coerceIn(valueRange),
                valueRange,
                steps,
            )
    }
}
