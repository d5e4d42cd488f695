/*
 * Renders the date picker's header for a given picker state, passing the current display mode and
 * a callback remembered per state object.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class DatePickerLambda2(@JvmField val datePickerState: DatePickerStateHolder) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Runs unless the caller reports no parameter changes and the composer is skipping, in
        // which case the whole group is skipped.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1982226759, changed, -1, "androidx.compose.material3.DatePicker.<anonymous> (DatePicker.kt:198)")
            }
            val modifier: Modifier = Modifier.padding(ComposableHelpers.DatePickerPadding)
            val state = datePickerState
            val displayMode: Int = ((state as PickerStateModel).selectionMode.value as PickerInputMode).value
            val invalid: Boolean = composer.changed(state)
            var remembered: Any? = composer.rememberedValue()
            // The DatePickerLambda callback is rebuilt only on the first composition or when the
            // state instance changes, so recompositions reuse the same callback.
            if (invalid || remembered === Composer.Empty) {
                remembered = DatePickerLambda(state, 0)
                composer.updateRememberedValue(remembered)
            }
            ComposableHelpers.DatePickerHeader(remembered as Function1<*, *>, modifier, composer, displayMode, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
