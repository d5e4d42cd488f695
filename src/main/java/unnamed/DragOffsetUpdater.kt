/*
 * Drag callback that consumes each pointer change and overwrites the shared float with the latest
 * drag amount instead of adding to it.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

class DragOffsetUpdater(private val dragOffset: Ref.FloatRef) : (PointerInputChange, Float) -> Unit {
    override operator fun invoke(p1: PointerInputChange, p2: Float) {
        p1.consume()
        dragOffset.element = p2
    }
}
