/*
 * Captures every argument of one `LazyColumnHost.Content` call, so Compose can invoke it again
 * later with the same values and the same defaults mask.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ArrangedContentLambda(
    private val modifier: Modifier,
    private val content: SuspendAnimationScope,
    private val colors: AnnouncementsState,
    private val arrangement: ContentArrangement,
    private val horizontalAlignment: Alignment.Horizontal,
    val verticalAlignment: ScrollBehavior,
    val enabled: Boolean,
    private val onClick: (Any?) -> Unit,
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit {
    // Re-runs the composable with the captured arguments on recomposition
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        // The flags passed on are the captured `changed` with its lowest bit set, a bit Compose
        // reads as a forced recomposition. `defaults` passes through unchanged.
        LazyColumnHost.Content(
            modifier, content, colors, arrangement, horizontalAlignment, verticalAlignment, enabled, onClick,
            composer, updateChangedFlags(changed or 1), defaults
        )
    }
}
