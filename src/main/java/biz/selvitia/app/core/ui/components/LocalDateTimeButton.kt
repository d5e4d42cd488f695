/*
 * A labelled date-time picker that stores its value as epoch seconds. The outlined button shows
 * the label, plus the formatted local date and time once a value is set. Tapping it opens a date
 * dialog, whose choice opens a 24-hour time dialog. Values are multiplied by 1000 for Calendar and
 * DateFormat and divided by 1000 on the way back.
 */
package biz.selvitia.app.core.ui.components

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Picks a local date and time as epoch seconds; 0 means unset. The date dialog is followed by the
 * time dialog, and the clear action (shown once a value is set) resets to 0.
 */
@Composable
fun LocalDateTimeButton(
    labelRes: Int,
    clearLabelRes: Int,
    value: Long,
    onValueChange: (Long) -> Unit,
) {
    val context = LocalContext.current
    val label = stringResource(labelRes)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // A fresh Calendar on each tap starts at the current moment when unset, otherwise at the
        // stored value, so both dialogs open on that date and time.
        OutlinedButton(onClick = {
            val calendar = Calendar.getInstance()
            if (value > 0L) calendar.timeInMillis = value * 1000L
            DatePickerDialog(context, { _, year, month, day ->
                TimePickerDialog(context, { _, hour, minute ->
                    calendar.set(year, month, day, hour, minute, 0)
                    // Seconds are zeroed, but when the value was unset the milliseconds of the
                    // moment of the tap remain; integer division drops them, e.g.
                    // 1,700,000,000,123 ms gives 1,700,000,000. Cancelling either dialog leaves
                    // the value unchanged.
                    onValueChange(calendar.timeInMillis / 1000L)
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }) {
            // DateFormat uses the device locale and default time zone, with a medium date and a
            // short time.
            Text(
                if (value > 0L) {
                    "$label: " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(value * 1000L))
                } else {
                    label
                },
            )
        }
        // Only a positive value counts as set, so zero and negative values both hide the clear
        // action.
        if (value > 0L) {
            TextButton(onClick = { onValueChange(0L) }) { Text(stringResource(clearLabelRes)) }
        }
    }
}
