/*
 * Captures the arguments of SurfaceContentWrapper's target, SurfaceLayouts.surfaceContent,
 * including both content lambdas and both Long colors, and replays the call with the supplied
 * Composer. The changed mask gets its low bit set, defaults passes as stored, and the incoming
 * changedFlags is unused.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

public class SurfaceContentWrapper(private val enabled: Boolean, private val onClick: () -> Unit, private val modifier: Modifier, private val secondaryEnabled: Boolean, private val leadingContent: (Composer, Int) -> Unit, private val trailingContent: (Composer, Int) -> Unit, private val color1: Long, private val color2: Long, private val changed: Int, private val defaults: Int) : (Composer, Int) -> Unit {
  
  override fun invoke(composer: Composer, changedFlags: Int) {
    SurfaceLayouts.surfaceContent(enabled, onClick, modifier, secondaryEnabled, leadingContent, trailingContent, color1, color2, composer, updateChangedFlags(changed or 1), defaults)
  }
}
