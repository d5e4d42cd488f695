/*
 * Restart lambda for a composable: when the Composer invokes it, it calls datePickerContent again
 * with the captured arguments.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.ranges.IntRange

private class DatePickerContentLambda2(
    private val dateState: RosterViewState,
    private val selectedDate: Long?,
    private val onDateChange: Function1<Long?, Unit>,
    private val onDismiss: Function1<Any?, Unit>,
    private val colors: ListState,
    private val yearRange: IntRange,
    private val config: SelectionState2,
    private val shapes: ContentSlot,
    private val typography: Options,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Sets the lowest bit of the captured flags before updateChangedFlags adjusts them. The
     * incoming p2 is not used, so the original changedFlags drive the call.
     */
    override fun invoke(p1: Composer, p2: Int) { val changeable = updateChangedFlags(changedFlags or 1)
            ComposableHelpers.datePickerContent(dateState, selectedDate, onDateChange, onDismiss, colors, yearRange, config, shapes, typography, p1, changeable) }
}
