/*
 * One callback class that switches on caseIndex among three actions on a shared
 * DateSelectionState: switching the input mode, setting or clearing the selected date, and setting
 * the displayed month from a millisecond value.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class DatePickerLambda(@JvmField val state: DatePickerStateHolder, @JvmField val caseIndex: Int) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            val mode = (p1 as PickerInputMode).mode
            val state = state as DateSelectionState
            val selectedMillis = state.selectedDateMillis()
            if (selectedMillis != null) {
                // Before the mode changes, the displayed month moves to the start of the month
                // holding the current selection.
                state.setDisplayedMonth(state.calendar.monthFromMillis(selectedMillis.toLong()).startMillis)
            }
            state.displayModeState.value = PickerInputMode(mode)
            Unit
        }
        1 -> {
            val millis = p1 as Long?
            val state = state as DateSelectionState
            if (millis != null) {
                val date = state.calendar.dateFromMillis(millis)
                val year = date.year
                // A year outside yearRange is reported, the selection is left unchanged, and the
                // callback returns null instead of Unit.
                if (year !in state.yearRange) {
                    CollectionFactory.reportYearOutOfRange("The provided date's year (", year, state.yearRange)
                    null
                } else {
                    state.selectedDateState.value = date
                    Unit
                }
            } else {
                // A null millis clears the selection.
                state.selectedDateState.value = null
                Unit
            }
        }
        else -> {
            (state as DateSelectionState).setDisplayedMonth((p1 as Number).toLong())
            Unit
        }
    }
}
