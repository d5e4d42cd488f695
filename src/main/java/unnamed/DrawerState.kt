/*
 * Drawer state built on an anchored drag holder, where opening and closing run through
 * `anchoredDrag` with a target value.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf

class DrawerState(
    initialValue: DrawerValue,
    confirmStateChange: (DrawerValue) -> Boolean,
) {
    val animatable = ScrollStateHolder(
        initialValue,
        DrawerThresholds.positional,
        SharedLambda(this, 12),
        DrawerAnimationSpecs.tween,
        confirmStateChange
    )
    val valueState = mutableStateOf<DrawerValue?>(null)

    suspend fun animateTo(targetValue: DrawerValue) {
        val spec = DrawerAnimationSpecs.tween
        // The offset is read before the drag starts and passed with the tween spec as the block's
        // starting point.
        val startOffset = animatable.offset.floatValue
        animatable.anchoredDrag(targetValue, DragPriority.Default, AnimateToBlock(this, startOffset, spec, null))
    }

    suspend fun close() = animateTo(DrawerValue.Closed)

    suspend fun forceClose() {
        // Drags toward Closed using a block that gets neither the tween spec nor a start offset.
        animatable.anchoredDrag(DrawerValue.Closed, DragPriority.Default, SuspendBlock(4, null))
    }
}
