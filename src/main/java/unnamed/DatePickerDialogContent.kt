/*
 * Composable body that emits a column with two children. The first is a box with weight 1 that
 * hosts the content slot. The second is an end-aligned, padded box that renders both button slots.
 * A color, the LabelLarge style and the buttons are passed to ModifierInsetHelper.provide. Each
 * node follows one sequence: read the key hash and locals, materialize the modifier, start a
 * reusable node, create or reuse it, set the measure policy, refresh the key hash when needed, and
 * apply the modifier. The three startReusableNode calls are closed by three endNode calls,
 * innermost first.
 */
package unnamed

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

internal class DatePickerDialogContent(
    private val firstButton: Function2<Composer, Int, Unit>,
    private val secondButton: Function2<Composer, Int, Unit>,
    private val content: Function3<Any, Composer, Int, Unit>
) : Function2<Composer, Int, Unit> {
    /**
     * When the low two bits of p2 equal 2 and the composer is skipping, the whole group is
     * skipped. Otherwise the body runs, with trace start and end around it while tracing is
     * active.
     */
    override fun invoke(p1: Composer, p2: Int) { if ((p2 and 3) == 2 && p1.skipping) { p1.skipToGroupEnd() } else { if (isTraceInProgress()) { traceEventStart(-1706202235, p2, -1, "androidx.compose.material3.DatePickerDialog.<anonymous>.<anonymous> (DatePickerDialog.android.kt:90)") }
            // Outer column node
            val arrangement = Arrangements.vertical
            // The column places its children with Start alignment and the vertical arrangement.
            val columnPolicy = ColumnLayout.measurePolicy(arrangement, Alignment.Start, p1, 6)
            val currentCompositeKeyHash = p1.compoundKeyHash
            val currentCompositionLocalMap = p1.currentCompositionLocalMap
            val materialized = p1.materializeModifier(Modifier)
            val constructor = ComposeUiNode.Constructor
            // On first composition a new node is created from the constructor; on recomposition
            // the existing node is reused instead.
            p1.startReusableNode()
            if (p1.inserting) {
            p1.createNode(constructor)
            } else { p1.useNode() }
            val update = Updater<ComposeUiNode>(p1)
            val setKeyHash = ComposeNodeHelpers.setColumnPolicy(ComposeUiNode, p1, columnPolicy, p1, currentCompositionLocalMap)
            // The key hash is written only for a new node or when the remembered value differs
            // from the current compound key hash.
            if (p1.inserting || p1.rememberedValue() != currentCompositeKeyHash) { ComposeUpdater.setKeyHash(setKeyHash, currentCompositeKeyHash, p1, currentCompositeKeyHash) }
            update.set(materialized, ComposeUiNode.SetModifier)
            // Weighted box holding the dialog content
            val modifier = Modifier.then(LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), false))
            val boxMeasurePolicy = BoxMeasurePolicies.create(Alignment.TopStart, false)
            val currentCompositeKeyHash2 = p1.compoundKeyHash
            val currentCompositionLocalMap2 = p1.currentCompositionLocalMap
            val materialized2 = p1.materializeModifier(modifier)
            val constructor2 = ComposeUiNode.Constructor
            p1.startReusableNode()
            if (p1.inserting) {
            p1.createNode(constructor2)
            } else { p1.useNode() }
            val setKeyHash2 = ComposeNodeHelpers.setMeasurePolicy(ComposeUiNode, p1, boxMeasurePolicy, p1, currentCompositionLocalMap2)
            if (p1.inserting || p1.rememberedValue() != currentCompositeKeyHash2) { ComposeUpdater.setKeyHash(setKeyHash2, currentCompositeKeyHash2, p1, currentCompositeKeyHash2) }
            // The return value of this modifier call becomes the changed flags passed to the
            // content slot.
            val contentChanged = StringEncoder.setModifier(ComposeUiNode, p1, materialized2, 6)
            val columnScope = DefaultColumnScope.instance
            // The content slot receives the shared column scope, so it can use column-scoped
            // modifiers.
            content.invoke(columnScope, p1, contentChanged)
            // Closes only the content box; the column stays open for the button box.
            p1.endNode()
            // End-aligned box holding the buttons
            val buttonsModifier = androidx.compose.foundation.layout.a.m(columnScope.align(Modifier, Alignment.End), DialogValues.buttonsPadding)
            val boxMeasurePolicy2 = BoxMeasurePolicies.create(Alignment.TopStart, false)
            val currentCompositeKeyHash3 = p1.compoundKeyHash
            val currentCompositionLocalMap3 = p1.currentCompositionLocalMap
            val materialized3 = p1.materializeModifier(buttonsModifier)
            val constructor3 = ComposeUiNode.Constructor
            p1.startReusableNode()
            if (p1.inserting) {
            p1.createNode(constructor3)
            } else { p1.useNode() }
            val update3 = Updater<ComposeUiNode>(p1)
            val setKeyHash3 = ComposeNodeHelpers.setMeasurePolicy(ComposeUiNode, p1, boxMeasurePolicy2, p1, currentCompositionLocalMap3)
            if (p1.inserting || p1.rememberedValue() != currentCompositeKeyHash3) { ComposeUpdater.setKeyHash(setKeyHash3, currentCompositeKeyHash3, p1, currentCompositeKeyHash3) }
            update3.set(materialized3, ComposeUiNode.SetModifier)
            // rememberComposableLambda keeps the button lambda under its key across
            // recompositions; ComposableSlotsLambda captures both button slots.
            ModifierInsetHelper.provide(LocalColorScheme.color(p1, 26), MaterialTypographyKt.style(TypographyStyle.LabelLarge, p1, 6), ComposableLambdaKt.rememberComposableLambda(642347978, true, ComposableSlotsLambda(firstButton, secondButton, 3), p1, 54), p1, 384)
            p1.endNode()
            // Closes the outer column; the endNode just above closed the buttons box.
            p1.endNode()
            if (ComposeUpdater.isTracing(p1)) { traceEventEnd() } } }
}
