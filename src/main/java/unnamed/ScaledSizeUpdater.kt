/*
 * Stores the incoming size multiplied by scale in state; for example, 100×50 at scale 2 becomes
 * 200×100.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size

class ScaledSizeUpdater(val state: MutableState<Size>, val scale: Float) : (Size) -> Unit {
    override fun invoke(size: Size) {
        val w = size.width * this.scale
        val h = size.height * this.scale
        // Skips the state write when the scaled size is unchanged.
        if (state.value.width != w || state.value.height != h) {
            this.state.value = Size(w, h)
        }
    }
}
