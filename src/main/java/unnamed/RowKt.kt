package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

/**
 * Returns the shared [DEFAULT_POLICY] for the default arrangement and top alignment,
 * otherwise a remembered policy for the given pair.
 */
@Composable
fun rowMeasurePolicy(
    horizontalArrangement: HorizontalArrangement,
    vertical: Alignment.Vertical
): RowMeasurePolicy =
    if (horizontalArrangement == Arrangement2.start && vertical == Alignment.Top) {
        // The shared instance skips remember for the most common arrangement and alignment.
        DEFAULT_POLICY
    } else {
        // Keyed on both arguments, so a new policy is built only when either one changes.
        remember(horizontalArrangement, vertical) {
            RowMeasurePolicy(horizontalArrangement, vertical)
        }
    }

@JvmField
val DEFAULT_POLICY = RowMeasurePolicy(
    Arrangement2.start,
    Alignment.Top
)
