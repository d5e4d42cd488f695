/*
 * Composable that shows a number centered in a Box, in the color from colorValue, with a localized
 * accessibility description. The description string is chosen by selectorType and the is24Hour
 * flag of timeState. It is formatted with the number, using the locale LocaleHolder gives for the
 * current configuration, or the default locale when that is null.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import java.util.Locale

class TimeSelectorContent(
    private val selectorType: Int,
    private val timeState: TimePickerState,
    private val number: Int,
    private val colorValue: Long,
) {
    @Composable
    public operator fun invoke() {
        val isChecked = (timeState as TimeInputModel).is24Hour
        // selectorType 1 always takes the first resource; any other value lets is24Hour choose
        // between the other two.
        val resId =
            if (selectorType == 1) 2131822535 else if (isChecked) 2131822529 else 2131822531
        val text = StringResolver.getString(currentComposer, resId).format(
            LocaleHolder.localesOf(
                LocalConfiguration.current
            ).locales.get() ?: Locale.getDefault(), *arrayOf<Any>(number))
        val description = text
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier) { Text(
            text = NumberLabels.format(number, 6),
            modifier = Modifier.semantics(mergeDescendants = false) { contentDescription = description },
            color = Color(colorValue.toULong())
        ) }
    }
}
