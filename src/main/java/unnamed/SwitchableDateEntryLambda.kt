/*
 * Chooses the date entry content for the current input mode: mode 0 shows the calendar content,
 * mode 1 the year picker, and any other value shows nothing.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.ranges.IntRange

class SwitchableDateEntryLambda(
    @JvmField val selectedDate: Long?,
    @JvmField val displayedMonth: Long,
    @JvmField val onDateChange: Function1<Long?, Unit>,
    @JvmField val onMonthChange: Function1<Long, Unit>,
    @JvmField val listState: ListState,
    @JvmField val yearRange: IntRange,
    @JvmField val dateFormatCache: DateFormatCache,
    @JvmField val contentSlot: ContentSlot,
    @JvmField val options: Options
) : Function4<Dispatchable, PickerInputMode, Composer, Int, Unit> {

    override fun invoke(scope: Dispatchable, mode: PickerInputMode, composer: Composer, changed: Int) {
        val inputMode = mode.value
        if (isTraceInProgress()) {
            traceEventStart(-459778869, changed, -1, "androidx.compose.material3.SwitchableDateEntryContent.<anonymous> (DatePicker.kt:1446)")
        }
        // Each mode gets its own replace group key, so switching modes discards the previous
        // content's composition state instead of reusing it.
        if (inputMode == 0) {
            composer.startReplaceGroup(-1870124677)
            // The trailing 0 gives the child no change information, so it compares its parameters
            // itself.
            ComposableHelpers.DatePickerContent(selectedDate, displayedMonth, onDateChange, onMonthChange, listState, yearRange, dateFormatCache, contentSlot, options, composer, 0)
            composer.endReplaceGroup()
        } else if (inputMode == 1) {
            composer.startReplaceGroup(-1870106124)
            YearPicker.render(selectedDate, onDateChange, listState, yearRange, dateFormatCache, contentSlot, options, composer, 0)
            composer.endReplaceGroup()
        } else {
            // Unknown modes still open and close an empty group, keeping the group structure
            // consistent across modes.
            composer.startReplaceGroup(-2138321635)
            composer.endReplaceGroup()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
