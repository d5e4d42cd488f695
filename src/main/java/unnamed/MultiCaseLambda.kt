/*
 * Packs thirteen unrelated zero-argument actions into one function type: caseIndex picks the
 * action and target is cast to the type that action needs, so a mismatched pair fails with
 * ClassCastException on invoke.
 */
package unnamed

import androidx.compose.animation.core.generateDecayAnimationSpec
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp

class MultiCaseLambda(
    @JvmField val target: Any?,
    @JvmField val caseIndex: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Any caseIndex outside 0 to 11 reaches the final branch and returns the registry
        // snapshot.
        when (caseIndex) {
            0 -> return createGenerationKey(target as StoreHolder)
            1 -> {
                val layout = target as LayoutHolder
                val density = layout.currentValueOf(LocalDensity)
                // Rebuilds the decay spec from the density currently provided to the node, so it
                // follows density changes each time this runs.
                layout.decayHolder.decay = UpdateDispatcher(density).generateDecayAnimationSpec()
                return Unit
            }
            2 -> {
                val source = target as LabelSource
                return ComposableBox.create(source, source.label)
            }
            // Converts 125 dp to pixels with the target density, for example 250f at density 2.
            3 -> return (target as Density).run { 125.0f.dp.toPx() }
            4 -> {
                val highlight = target as ColorRamp
                // The callback runs only while blockedState holds false, and a null callback does
                // nothing.
                if (!(highlight.blockedState.value as Boolean)) {
                    val callback = highlight.callback
                    callback?.invoke()
                }
                return Unit
            }
            5 -> {
                (target as AccessibilityTimeout).cancel()
                return true
            }
            6 -> {
                val node = target as PendingSemanticsNode
                // Drops the pending semantics and invalidates semantics, measurement and drawing
                // so all three are recomputed.
                node.pendingSemantics = null
                node.invalidateSemantics()
                node.invalidateMeasurement()
                node.invalidateDraw()
                return true
            }
            7 -> return (target as TextFieldColorScheme).textColors
            8 -> {
                val holder = target as TextLayoutHolder
                val annotatedString = holder.text
                // True when the layout result was computed for the current text; with no layout
                // result yet the comparison is against null and gives false for any non-null text.
                val layoutResult = holder.layoutResultState.value as TextLayoutResult?
                return annotatedString == layoutResult?.layoutInput?.text
            }
            9 -> return (target as IntRect).topLeft
            10 -> {
                val node = target as SemanticsHolder
                node.cachedSemantics = null
                node.invalidateSemantics()
                node.invalidateMeasurement()
                node.invalidateDraw()
                return true
            }
            11 -> {
                val toggle = target as ToggleableSemanticsNode2
                toggle.onChecked(!toggle.checked)
                return Unit
            }
            else -> return (target as RemoteParticipantRegistryDelegate).snapshot()
        }
    }
}
