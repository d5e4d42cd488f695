/*
 * Composes a tab row as one layout node with three content slots: tabs, divider, and an item
 * lambda that wraps content. A single TabRowMeasurePolicy measures all three. One remembered
 * TabRowState is handed to both the item lambda and the measure policy, so content and measurement
 * share it across recompositions. The whole body is skipped when the composer reports nothing
 * changed.
 */
package unnamed

import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.layout.MultiContentMeasurePolicyKt
import androidx.compose.ui.node.ComposeUiNode

// Lays out [tabs], [divider] and the remembered [content] lambda as one multi-content layout
// measured by [TabRowMeasurePolicy].
class TabRowContentLambda(
    val tabs: Function2<Composer, Int, Unit>?,
    val divider: Function2<Composer, Int, Unit>?,
    val content: Function3<Any?, Composer, Int, Unit>?,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // Only the low two bits of p2 are tested. With p2 = 2 on a skipping composer the group is
        // skipped. With p2 = 3 or 0, or a composer that is not skipping, the body composes.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -65106680,
                    p2,
                    -1,
                    "androidx.compose.material3.TabRowImpl.<anonymous> (TabRow.kt:576)"
                )
            }
            // Remembered values are read back by position, so the three rememberedValue calls in
            // this body must keep this order on every pass. On the first pass each one finds
            // Composer.Empty and stores a new object.
            var tmp0 = p1.rememberedValue()
            if (tmp0 === Composer.Empty) {
                tmp0 = TabRowState()
                p1.updateRememberedValue(tmp0)
            }
            val tmp1 = tmp0 as TabRowState
            val tmp3_fillMaxWidth = androidx.compose.foundation.layout.d.e(Modifier.Companion, 1.0f)
            // Rebuilt around the same TabRowState on each pass, so the wrapped content sees the
            // state that the measure policy also holds.
            val itemLambda: ComposableLambda = ComposableLambdaKt.rememberComposableLambda(
                1236693605,
                true,
                TabRowItemLambda(10, content, tmp1),
                p1,
                54
            )
            // The measure policy receives the measurables in this list's order: tabs, then
            // divider, then items. Reordering the list changes which content is measured as which.
            val slots = listOf(tabs, divider, itemLambda)
            var tmp4_cached = p1.rememberedValue()
            if (tmp4_cached === Composer.Empty) {
                // Created once from the first TabRowState and reused on every later pass.
                tmp4_cached = TabRowMeasurePolicy(tmp1)
                p1.updateRememberedValue(tmp4_cached)
            }
            val multiContentPolicy = tmp4_cached as MultiContentMeasurePolicy
            val tmp5_remember = LayoutKt.combineAsVirtualLayouts(slots)
            var tmp6_cached = p1.rememberedValue()
            if (tmp6_cached === Composer.Empty) {
                tmp6_cached = MultiContentMeasurePolicyKt.createMeasurePolicy(multiContentPolicy)
                p1.updateRememberedValue(tmp6_cached)
            }
            val measurePolicy = tmp6_cached as MeasurePolicy
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(p1, 0)
            val localMap: CompositionLocalMap = p1.currentCompositionLocalMap
            val materialized = ComposedModifierKt.materializeModifier(p1, tmp3_fillMaxWidth)
            val factory = ComposeUiNode.Constructor
            // A composer without an applier cannot build nodes, so invalidApplier is called before
            // any node work starts.
            if (p1.applier == null) {
                ComposablesKt.invalidApplier()
            }
            p1.startReusableNode()
            // inserting: nothing previously composed to reuse
            if (p1.inserting) p1.createNode(factory) else p1.useNode()
            val nodeComposer = Updater.constructor_impl(p1)
            val setKeyHash = ComposeNodeHelper.applyPolicyAndLocals(
                ComposeUiNode.Companion,
                nodeComposer,
                measurePolicy,
                nodeComposer,
                localMap
            )
            // The key hash is written only when the node is new or the stored hash differs, so an
            // unchanged recomposition skips the write.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                CompositeKeyHelper.updateKeyHash(setKeyHash, compositeKeyHash, nodeComposer, compositeKeyHash)
            }
            if (ComposeLayoutHelper.emitContent(
                    tmp5_remember,
                    p1,
                    ComposeLayoutHelper.applyModifier(ComposeUiNode.Companion, nodeComposer, materialized, 0)
                )
            ) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
