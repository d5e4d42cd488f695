/*
 * Recomposes one of two layouts with a stored modifier and content: the first argument is cast to
 * the Composer, then mode 0 calls the framed layout and any other mode calls the panel layout,
 * both with the same changed flags.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import kotlin.jvm.internal.Lambda

class ContentLambda(
    private val modifier: Modifier,
    private val content: Function2<*, *, *>,
    private val changed: Int,
    private val mode: Int,
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p0: Any?, p1: Any?) {
        val composer = p0 as Composer
        (p1 as Number).toInt()
        when (mode) {
            0 -> {
                // Setting the low bit of the changed flags marks this restarted call as forced, so
                // the layout runs its body instead of skipping.
                FrameLayouts.framed(modifier, content, composer, updateChangedFlags(changed or 1))
            }
            else -> {
                PanelLayouts.panel(modifier, content, composer, updateChangedFlags(changed or 1))
            }
        }
    }
}
