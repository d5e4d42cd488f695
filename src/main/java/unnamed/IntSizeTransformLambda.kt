/*
 * Keeps the width and replaces the height with `transform(height)` truncated to Int, so a height
 * of 100 mapped to 50.7 becomes 50.
 */
package unnamed

import androidx.compose.ui.unit.IntSize

class IntSizeTransformLambda(private val transform: (Int) -> Number) : Function1<IntSize, IntSize> {
    override operator fun invoke(p1: IntSize): IntSize {
        val height = transform.invoke(p1.height.toInt()).toInt()
        return IntSize(p1.width.toInt(), height)
    }
}
