/*
 * Adapts a composable call to the two-argument Composer function shape. Invoking it renders
 * SlotLayouts.SpacedSlot with the captured modifier, spacing and content, passing the stored flags
 * with the lowest bit set through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ComposableSlotLambda(val modifier: Modifier, val spacing: Float, val content: (Any?, Any?, Any?) -> Unit, val flags: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        SlotLayouts.SpacedSlot(modifier, spacing, content, composer, updateChangedFlags(flags or 1))
    }
}
