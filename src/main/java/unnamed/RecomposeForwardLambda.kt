/*
 * Replays the captured composable call when this scope recomposes, passing the six stored
 * arguments with the current Composer. The stored $changed mask gets its lowest bit set before
 * updateChangedFlags, and $default is passed unchanged.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.Modifier

// Re-invokes the composable with the captured arguments when its scope recomposes.
class RecomposeForwardLambda(
    @JvmField val enabled: Boolean,
    @JvmField val onCheckedChange: Function1<Boolean, Unit>,
    @JvmField val modifier: Modifier,
    @JvmField val thumbContent: (Function2<Composer, Int, Unit>)?,
    @JvmField val checked: Boolean,
    @JvmField val colors: ToggleColorScheme,
    @JvmField val `$changed`: Int,
    @JvmField val `$default`: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // The call is positional and several parameters are Booleans, so the argument order must
        // match the target's parameter list exactly.
        androidx.compose.material3.a.a(
            enabled,
            onCheckedChange,
            modifier,
            thumbContent,
            checked,
            colors,
            p1,
            RecomposeScopeImplKt.updateChangedFlags(`$changed` or 1),
            `$default`
        )
        return
    }
}
