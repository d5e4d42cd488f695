/*
 * Shows the date picker header for the picker's current input mode, which is read from the shared
 * state holder.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun DatePickerContentLambda(stateHolder: DatePickerStateHolder) {
    // Both casts assume that the holder is a DateSelectionState whose inputMode holds a
    // PickerInputMode; any other type throws ClassCastException.
    val inputMode = ((stateHolder as DateSelectionState).inputMode.value as PickerInputMode).mode
    PickerHeaderDefaults.INSTANCE.header(androidx.compose.foundation.layout.a.m(Modifier, ComposableHelpers.headerPadding), inputMode)
}
