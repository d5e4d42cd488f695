/*
 * Emits the menu content as one layout node measured by a column policy with start alignment, then
 * runs the caller's content inside that node. The caller's modifier is wrapped with the vertical
 * menu padding and IntrinsicSizeKind.Max, then with the menu scope, and is materialized against
 * the current composition locals. The node follows a strict order: start a reusable node, create
 * or reuse it, apply the measure policy, locals, key hash and modifier, run the content, then end
 * the node.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import kotlin.jvm.internal.Lambda

class DropdownMenuContentLambda(
    private val modifier: Modifier,
    private val menuScope: MenuScope,
    private val content: Function3<Any?, Composer, Int, Unit>
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the whole
        // group is skipped and no node is touched. Any other value of those bits forces the body
        // to run.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The trace start here is paired with traceEventEnd at the end of the body, so any early
        // return added between them must also end the trace.
        if (isTraceInProgress()) {
            traceEventStart(1573559053, changed, -1, "androidx.compose.material3.DropdownMenuContent.<anonymous> (Menu.kt:429)")
        }
        val verticalPadding = MenuLayoutValues.verticalPadding
        val modifier = androidx.compose.foundation.layout.a.s(
            androidx.compose.foundation.layout.a.p(this.modifier, 0f, verticalPadding, 1),
            IntrinsicSizeKind.Max
        )
        val menuScope = this.menuScope
        val layoutModifier = MenuModifiers.withMenuScope(modifier, menuScope)
        val arrangement = ArrangementValues.columnArrangement
        val alignment = Alignment.Start
        val columnMeasurePolicy = ColumnLayout.measurePolicy(arrangement, alignment, composer, 0)
        // Same value as the composable currentCompositeKeyHash getter
        val currentCompositeKeyHash = composer.compoundKeyHash
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val layoutModifier2 = composer.materializeModifier(layoutModifier)
        val companion = ComposeUiNode.Companion
        val constructor = companion.Constructor
        // invalidApplier fails at once, so no node is started without an applier.
        if (composer.applier == null) {
            invalidApplier()
        }
        composer.startReusableNode()
        // On first composition a new node is built with the constructor, while on recomposition
        // the node already in this slot is reused.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        // The node updater writes through the same composer
        val nodeComposer = composer
        val setCompositeKeyHash = ComposeNodeHelpers.updatePolicyAndLocals(
            companion, nodeComposer, columnMeasurePolicy, nodeComposer, currentCompositionLocalMap
        )
        // The key hash is written only on insertion or when the remembered value differs, so
        // unchanged recompositions skip that write.
        if (nodeComposer.inserting || nodeComposer.rememberedValue() != currentCompositeKeyHash) {
            ComposeUpdater.setCompositeKeyHash(setCompositeKeyHash, currentCompositeKeyHash, nodeComposer, currentCompositeKeyHash)
        }
        Updater<ComposeUiNode>(nodeComposer).set(layoutModifier2, companion.SetModifier)
        // The content runs before endNode, so any nodes it emits become children of this column
        // node.
        this.content.invoke(ContentSlot2.scope, composer, 6)
        // This must stay paired with startReusableNode above, or the composer's node structure is
        // left unbalanced.
        composer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
