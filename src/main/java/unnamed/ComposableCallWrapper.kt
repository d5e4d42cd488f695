/*
 * Captures the arguments of one composable call and replays it with the supplied Composer. The
 * stored changed mask gets its low bit set, defaults passes unchanged, and the invocation's own
 * changedFlags is unused.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

public class ComposableCallWrapper(private val enabled: Boolean, private val onChange: (Boolean) -> Unit, private val modifier: Modifier, private val content: (Composer, Int) -> Unit, private val checked: Boolean, private val config: SwitchConfig, private val changed: Int, private val defaults: Int) : (Composer, Int) -> Unit {
  
  override fun invoke(composer: Composer, changedFlags: Int) {
    androidx.compose.material3.a.a(enabled, onChange, modifier, content, checked, config, composer, updateChangedFlags(changed or 1), defaults)
  }
}
