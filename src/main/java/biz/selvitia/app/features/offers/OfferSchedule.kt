/*
 * Shows an offer's timestamp in the screen locale and lets the user change its date and its time
 * through two dialogs, each reporting the new value to onValueChange as an epoch-seconds string.
 * The date dialog turns the stored local instant into a UTC midnight for the picker, and
 * offerDateAtLocalTime maps the picked UTC day back onto the original local clock time. The time
 * dialog sets hour and minute on a local Calendar. Dialog visibility lives in two remembered
 * flags, while the seconds value is parsed again from timestamp on each recomposition.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.core.ui.components.LocalizedAlertDialog
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Offer date/time row; [timestamp] holds epoch seconds as a string.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfferDateTime(
    offerDate: String,
    timestamp: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val layoutDirection = LocalLayoutDirection.current
    // Takes the first configured locale and falls back to the JVM default when the configuration's
    // locale list is empty.
    val locale = ConfigurationCompat.getLocales(configuration)[0] ?: Locale.getDefault()
    // Re-provides the screen's context, configuration and layout direction to dialog content.
    val withScreenLocals: @Composable (@Composable () -> Unit) -> Unit = { content ->
        CompositionLocalProvider(
            LocalContext provides context,
            LocalConfiguration provides configuration,
            LocalLayoutDirection provides layoutDirection
        ) {
            content()
        }
    }
    // A non-numeric or empty timestamp becomes 0, so the row and both dialogs start from the epoch
    // instant instead of failing.
    val seconds = timestamp.toLongOrNull() ?: 0L
    val showDateDialog = remember { mutableStateOf(false) }
    val showTimeDialog = remember { mutableStateOf(false) }
    Column {
        Text(
            text = offerDate,
            style = MaterialTheme.typography.titleSmall
        )
        // The seconds are multiplied by 1000 because Date expects milliseconds, and the result is
        // formatted as a medium date with a short time.
        val offerText = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT,
            locale
        ).format(Date(seconds * 1000L))
        Text(text = offerText)
        TextButton(
            onClick = { showDateDialog.value = true },
            enabled = enabled
        ) {
            Text(text = "Change date")
        }
        TextButton(
            onClick = { showTimeDialog.value = true },
            enabled = enabled
        ) {
            Text(text = "Change time")
        }
    }

    if (showDateDialog.value) {
        // The date picker treats its selection as UTC midnight millis, so the local year, month
        // and day are copied into a cleared UTC calendar. Otherwise, for example, a local evening
        // time west of UTC would preselect the next day.
        val calendar = Calendar.getInstance().apply { timeInMillis = seconds * 1000L }
        // clear() zeroes the hour, minute, second and millisecond fields, so only the date fields
        // set on the next line carry a value.
        val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear() }
        utcCalendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
        // Because this state is remembered inside the if branch, it is dropped when the dialog
        // closes, and reopening the dialog preselects the current timestamp again.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = utcCalendar.timeInMillis,
            yearRange = IntRange(1969, 2100)
        )
        DatePickerDialog(
            onDismissRequest = { showDateDialog.value = false },
            confirmButton = {
                withScreenLocals {
                    // The button is disabled while nothing is selected, and the null check still
                    // guards the callback.
                    TextButton(
                        onClick = {
                            val selection = datePickerState.selectedDateMillis
                            if (selection != null) {
                                // Keeps the original local time of day and replaces only the
                                // calendar day.
                                val newTimestamp = offerDateAtLocalTime(
                                    utcDate = selection,
                                    originalSeconds = seconds
                                )
                                onValueChange(newTimestamp.toString())
                            }
                            showDateDialog.value = false
                        },
                        enabled = datePickerState.selectedDateMillis != null
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                }
            },
            dismissButton = {
                withScreenLocals {
                    TextButton(onClick = { showDateDialog.value = false }) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            }
        ) {
            withScreenLocals {
                DatePicker(state = datePickerState)
            }
        }
    }

    if (showTimeDialog.value) {
        val calendar = Calendar.getInstance().apply { timeInMillis = seconds * 1000L }
        val initialHour = calendar[Calendar.HOUR_OF_DAY]
        val initialMinute = calendar[Calendar.MINUTE]
        // Whether the picker uses a 24-hour clock follows the device's system setting, read
        // through the current context.
        val is24Hour = android.text.format.DateFormat.is24HourFormat(LocalContext.current)
        val timePickerState = rememberTimePickerState(
            initialHour = initialHour,
            initialMinute = initialMinute,
            is24Hour = is24Hour
        )
        LocalizedAlertDialog(
            { showTimeDialog.value = false },
            { Text(text = offerDate) },
            { TimePicker(state = timePickerState) },
            {
                // The calendar captured here was built from seconds when the dialog opened, so the
                // date stays the same and only hour and minute change. Seconds and milliseconds
                // are zeroed before the value is converted back to epoch seconds.
                TextButton(
                    onClick = {
                        calendar[Calendar.HOUR_OF_DAY] = timePickerState.hour
                        calendar[Calendar.MINUTE] = timePickerState.minute
                        calendar[Calendar.SECOND] = 0
                        calendar[Calendar.MILLISECOND] = 0
                        onValueChange((calendar.timeInMillis / 1000L).toString())
                        showTimeDialog.value = false
                    }
                ) {
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            {
                TextButton(onClick = { showTimeDialog.value = false }) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            }
        )
    }
}

/**
 * Copies the date parts of a UTC date-picker selection onto the original local time.
 */
fun offerDateAtLocalTime(
    utcDate: Long,
    originalSeconds: Long,
    zone: TimeZone = TimeZone.getDefault()
): Long {
    // Reading utcDate's fields in UTC recovers the day the picker showed, whatever the device
    // zone.
    val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        timeInMillis = utcDate
    }
    // Holds the original instant in zone, which defaults to the device zone, so its hour and
    // minute are kept.
    val localCalendar = Calendar.getInstance(zone).apply {
        timeInMillis = originalSeconds * 1000L
    }
    // For example, an original time of 14:30:45 local combined with a picked day gives 14:30:00 on
    // that day in zone.
    localCalendar.set(Calendar.YEAR, utcCalendar[Calendar.YEAR])
    localCalendar.set(Calendar.MONTH, utcCalendar[Calendar.MONTH])
    localCalendar.set(Calendar.DATE, utcCalendar[Calendar.DATE])
    localCalendar.set(Calendar.SECOND, 0)
    localCalendar.set(Calendar.MILLISECOND, 0)
    // The millisecond field is zero at this point, so dividing by 1000 gives exact epoch seconds.
    return localCalendar.timeInMillis / 1000L
}
