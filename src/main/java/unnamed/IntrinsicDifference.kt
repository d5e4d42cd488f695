/*
 * Computes each side on demand by asking both inputs with the same density and layout direction,
 * so the result follows changes in either input.
 */
package unnamed

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

// Difference of two inset values; each side is clamped at 0
class IntrinsicDifference(
    val minuend: InsetValues,
    val subtrahend: InsetValues,
) : InsetValues {
    /**
     * For example, top 10 minus 14 gives -4, which is clamped to 0.
     */
    override fun getTop(density: Density): Int =
        (minuend.getTop(density) - subtrahend.getTop(density)).coerceAtLeast(0)

    override fun getLeft(density: Density, direction: LayoutDirection): Int =
        (minuend.getLeft(density, direction) - subtrahend.getLeft(density, direction)).coerceAtLeast(0)

    override fun getBottom(density: Density): Int =
        (minuend.getBottom(density) - subtrahend.getBottom(density)).coerceAtLeast(0)

    override fun getRight(density: Density, direction: LayoutDirection): Int =
        (minuend.getRight(density, direction) - subtrahend.getRight(density, direction)).coerceAtLeast(0)

    /**
     * Equal only to another difference over equal operands in the same order, because subtraction
     * is not symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IntrinsicDifference) return false
        return other.minuend == minuend && other.subtrahend == subtrahend
    }

    override fun hashCode(): Int = minuend.hashCode() * 31 + subtrahend.hashCode()

    override fun toString(): String = "($minuend - $subtrahend)"
}
