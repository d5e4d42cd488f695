/*
 * Sizes and offsets a tab indicator from the item at `index` in `itemsState`, animating both
 * between measure passes. The first measure records the item's width and offset in
 * `lastWidth`/`lastHeight` and uses them directly. Later measures create an `Animatable` that
 * starts from that recorded value, and launch an animation whenever the item's value differs from
 * the animation's target. The child is laid out at the animated width and placed at the animated
 * offset. `itemsState` must be set, and `index` must be a valid position, before the first
 * measure.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.launch

/**
 * `lastWidth`/`lastHeight` are only written while null, so each holds the first measured value and
 * serves as the starting point of its animation.
 */
class AnimatedSizeNode : Modifier.Node(), LayoutModifierNode {
    var itemsState: State<List<TabIndicatorValue>>? = null

    var index: Int = 0

    var heightAnim: Animatable<Dp, AnimationVector1D>? = null

    var widthAnim: Animatable<Dp, AnimationVector1D>? = null

    var lastHeight: Dp? = null

    var lastWidth: Dp? = null

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
        return super.maxIntrinsicHeight(measurable, width)
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int {
        return super.maxIntrinsicWidth(measurable, height)
    }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
        return super.minIntrinsicHeight(measurable, width)
    }

    override fun IntrinsicMeasureScope.minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int {
        return super.minIntrinsicWidth(measurable, height)
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // Throws if `itemsState` was never assigned.
        val list = itemsState!!.value
        if (list.isEmpty()) {
            // An empty item list gives a zero-sized layout and skips every animation step below.
            return InteropUtils.layout(this@measure, 0, 0, null, EmptyIndicatorPlacement.instance, 4, null)
        }

        // Example: the first pass sees width 40.dp and stores it. The next pass sees 60.dp, builds
        // an animatable at 40.dp whose target is still 40.dp, and launches a move toward 60.dp.
        var targetWidth = list[index].width
        val previousWidth = lastWidth
        if (previousWidth != null) {
            var animatable = widthAnim
            if (animatable == null) {
                animatable = Animatable(previousWidth, Dp.VectorConverter)
                widthAnim = animatable
            }

            // Animate towards a changed target, starting from the current animation state
            if (targetWidth != animatable.targetValue) {
                // Launched on the node's coroutine scope, so it needs the node to be attached; the
                // launch returns at once, and measuring continues with the current animated value.
                coroutineScope.launch(
                    block = AnimateDpTask(
                        animatable,
                        targetWidth,
                        null,
                        0
                    )
                )
            }
        } else {
            lastWidth = targetWidth
        }

        // The item's `offset`, not a height, drives this second animation; it ends up as the
        // placement offset.
        var targetHeight = list[index].offset
        val previousHeight = lastHeight
        if (previousHeight != null) {
            var animatable = heightAnim
            if (animatable == null) {
                animatable = Animatable(previousHeight, Dp.VectorConverter)
                heightAnim = animatable
            }

            if (targetHeight != animatable.targetValue) {
                coroutineScope.launch(
                    block = AnimateDpTask(
                        animatable,
                        targetHeight,
                        null,
                        1
                    )
                )
            }
        } else {
            lastHeight = targetHeight
        }

        // Reading `Animatable.value` here, rather than the target, lets each animation frame lead
        // to a new measure with the in-between value.
        if (heightAnim != null) targetHeight = heightAnim!!.value
        if (widthAnim != null) targetWidth = widthAnim!!.value

        // Width is pinned to the animated size in both bounds; the height constraints pass through
        // unchanged.
        val placeable: Placeable =
            measurable.measure(
                constraints.copy(
                    minWidth = targetWidth.roundToPx(),
                    maxWidth = targetWidth.roundToPx()
                )
            )
        return InteropUtils.layout(
            this,
            placeable.width,
            placeable.height,
            null,
            IndicatorPlacement(
                placeable,
                this,
                targetHeight
            ),
            4,
            null
        )
    }
}
