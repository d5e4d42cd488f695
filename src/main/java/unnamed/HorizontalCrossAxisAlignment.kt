/*
 * Wraps a Compose horizontal alignment as a cross-axis alignment, using the wrapped alignment for
 * offsets and comparing instances by that alignment alone.
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.LayoutDirection

class HorizontalCrossAxisAlignment(val horizontal: Alignment.Horizontal) :
    CrossAxisAlignment() {
    /**
     * The offset places a zero-width item within i pixels. For example, CenterHorizontally with i
     * = 10 gives 5, and End in right-to-left layout gives 0.
     */
    override fun g(i: Int, direction: LayoutDirection): Int {
        return horizontal.align(0, i, direction)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HorizontalCrossAxisAlignment) return false
        val otherAlignment = other
        return horizontal == otherAlignment.horizontal
    }

    override fun hashCode(): Int {
        return horizontal.hashCode()
    }

    override fun toString(): String {
        return "HorizontalCrossAxisAlignment(horizontal=" + this.horizontal + ')'
    }
}
