/*
 * Composed modifier factory for a text field magnifier. It remembers an IntSize state across
 * recompositions, builds two callbacks over that state and passes both to Modifier.composed.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

class TextFieldMagnifierModifier(
    val selectionManager: FocusHandler
) : (Modifier, Composer, Int) -> Modifier {

    @OptIn(InternalComposeApi::class)
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        // The replace group opened here must be closed by endReplaceGroup below, and the trace
        // start is paired with traceEventEnd in the same way.
        composer.startReplaceGroup(1980580247)
        if (isTraceInProgress()) {
            traceEventStart(
                1980580247,
                changed,
                -1,
                "androidx.compose.foundation.text.selection.textFieldMagnifier.<anonymous> (TextFieldSelectionManager.android.kt:48)"
            )
        }
        val density: Density = composer.consume(LocalDensity)
        // Remembered slots are read in a fixed order on each composition, so reordering these
        // blocks would give each read another block's value.
        var rememberedSize = composer.rememberedValue()
        if (rememberedSize == Composer.Empty) {
            // Starts at IntSize.Zero and survives recomposition because the state object is stored
            // in the composer.
            rememberedSize = mutableStateOf(IntSize.Zero)
            composer.updateRememberedValue(rememberedSize)
        }
        val sourceCenter = rememberedSize as MutableState<IntSize>
        val managerChanged = composer.changedInstance(selectionManager)
        var rememberedCenter = composer.rememberedValue()
        // Rebuilt when a different selectionManager instance arrives, so the callback does not
        // keep an old manager.
        if (managerChanged || rememberedCenter == Composer.Empty) {
            rememberedCenter = ActionLambda4(21, selectionManager, sourceCenter)
            composer.updateRememberedValue(rememberedCenter)
        }
        val onLongPress = rememberedCenter as Function0<Any?>
        val densityChanged = composer.changed(density)
        var rememberedSizeCallback = composer.rememberedValue()
        // Rebuilt when the density changes, so the callback captures the current density.
        if (densityChanged || rememberedSizeCallback == Composer.Empty) {
            rememberedSizeCallback = SizeChangedLambda(density, sourceCenter)
            composer.updateRememberedValue(rememberedSizeCallback)
        }
        val onSizeChanged = rememberedSizeCallback as Function1<Any?, Any?>
        // Both callbacks capture the same sourceCenter state.
        val modifier2 = modifier.composed(
            factory = ComposedIndicationLambda(onLongPress, onSizeChanged)
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return modifier2
    }
}
