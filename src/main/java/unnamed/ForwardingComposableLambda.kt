/*
 * Replays TabItemLayout.tabItem when this scope recomposes, using the stored selection state,
 * click handler, modifier, slots and two colors. The $changed mask gets its lowest bit set before
 * updateChangedFlags. $default is passed unchanged, so omitted parameters keep their defaults.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.Modifier

// Re-invokes the composable with the captured arguments when its scope recomposes.
class ForwardingComposableLambda(
    @JvmField val selected: Boolean,
    @JvmField val onClick: Function0<Unit>,
    @JvmField val modifier: Modifier,
    @JvmField val enabled: Boolean,
    @JvmField val text: Function2<Composer, Int, Unit>?,
    @JvmField val icon: Function2<Composer, Int, Unit>?,
    @JvmField val selectedContentColor: Long,
    @JvmField val unselectedContentColor: Long,
    @JvmField val `$changed`: Int,
    @JvmField val `$default`: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // The two Long colors go in selected-then-unselected order. Swapping them would still
        // compile but would invert the tab colors.
        TabItemLayout.tabItem(
            selected,
            onClick,
            modifier,
            enabled,
            text,
            icon,
            selectedContentColor,
            unselectedContentColor,
            p1,
            RecomposeScopeImplKt.updateChangedFlags(`$changed` or 1),
            `$default`
        )
        return
    }
}
