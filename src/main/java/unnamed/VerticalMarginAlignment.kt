/*
 * Vertical alignment that keeps an item at least margin away from the top and bottom of the
 * available height. When the item is too tall for that, it centers the item instead.
 */
package unnamed

import kotlin.ranges.coerceIn

internal class VerticalMarginAlignment(
    private val alignment: androidx.compose.ui.Alignment.Vertical,
    private val margin: kotlin.Int
) : unnamed.AlignmentStrategy {
    override fun alignOffset(
        itemSize: androidx.compose.ui.unit.IntRect,
        spaceSize: androidx.compose.ui.unit.IntSize,
        rtl: kotlin.Int
    ): kotlin.Int {
        // Here rtl serves as the item height. Centering happens once rtl plus both margins reach
        // the height. For example, height 100, margin 10 and rtl 90 give an offset of 5.
        return when (rtl >= spaceSize.height - margin * 2) {
            true -> {
                androidx.compose.ui.Alignment.Companion.CenterVertically.align(
                    size = rtl,
                    space = spaceSize.height
                )
            }
            else -> {
                // Otherwise the wrapped alignment is clamped into the range from margin to height
                // minus margin minus rtl, and the branch test keeps that range non-empty. With
                // height 100, margin 10 and rtl 30, Top gives 0, which becomes 10.
                this.alignment.align(
                    size = rtl,
                    space = spaceSize.height
                ).coerceIn(
                    minimumValue = this.margin,
                    maximumValue = spaceSize.height - this.margin - rtl
                )
            }
        }
    }

    /**
     * Equality and hashCode both use alignment and margin only.
     */
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is unnamed.VerticalMarginAlignment) return false
        if (this.alignment != other.alignment) return false
        if (this.margin != other.margin) return false
        return true
    }

    public override fun hashCode(): kotlin.Int {
        return this.alignment.hashCode() * 31 + this.margin
    }

    public override fun toString(): kotlin.String {
        return "Vertical(alignment=" + this.alignment + ", margin=" + this.margin + ')'
    }
}
