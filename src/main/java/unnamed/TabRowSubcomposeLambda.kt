/*
 * Supplies a composable body that builds a subcompose measure policy from three content lambdas.
 * It remembers that policy in the composer's slot and passes it to SubcomposeLayout. The policy is
 * rebuilt only when one of the lambdas changes or when no value has been remembered yet. Trace
 * events bracket the work only while tracing is active.
 */
package unnamed

import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints

class TabRowSubcomposeLambda(
    private val tabsContent: Function2<*, *, *>,
    private val indicatorContent: Function2<*, *, *>,
    private val bodyContent: Function3<*, *, *, *>
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the whole
        // group is skipped. In that case no policy is read or built and no layout is emitted.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1617702432,
                    changed,
                    -1,
                    "androidx.compose.material3.TabRowWithSubcomposeImpl.<anonymous> (TabRow.kt:948)"
                )
            }
            val modifier: Modifier = d.e(Modifier, 1.0f)
            // All three checks run so the composer records each key.
            val invalid = composer.changed(tabsContent) or
                composer.changed(indicatorContent) or
                composer.changed(bodyContent)
            // On first composition the slot holds Composer.Empty, so a policy is built even when
            // none of the three lambdas reports a change.
            var measurePolicy = composer.rememberedValue()
            if (invalid || measurePolicy == Composer.Empty) {
                measurePolicy = SubcomposeContent(
                    tabsContent,
                    indicatorContent,
                    bodyContent
                )
                composer.updateRememberedValue(measurePolicy)
            }
            // The remembered value is always the SubcomposeContent built above, and the unchecked
            // cast relies on it being usable as the measure function.
            SubcomposeLayout(
                modifier,
                measurePolicy as SubcomposeMeasureScope.(Constraints) -> MeasureResult,
                composer,
                6,
                0
            )
            // This end call mirrors the guarded start call, so a trace section is closed only if
            // one was opened.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
