/*
 * Holds the full argument list of one ColoredClickableItem call so that call can be replayed later
 * as a (Composer, Int) -> Unit lambda; each invoke passes the stored values, in their stored
 * order, to ColoredClickableItem with the supplied composer.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ComposableBoxInvoker(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean,
    private val startColor: Long,
    private val endColor: Long,
    private val content: Function3<*, *, *, *>,
    private val changed: Int
) : (Composer, Int) -> Unit {

    // Re-runs the item with the forced-recompose bit added to its change flags.
    override fun invoke(composer: Composer, p2: Int) {
        val flags = updateChangedFlags(changed or 1)
        ColoredClickableItemKt.ColoredClickableItem(
            enabled,
            onClick,
            modifier,
            checked,
            startColor,
            endColor,
            content,
            composer,
            flags
        )
    }
}
