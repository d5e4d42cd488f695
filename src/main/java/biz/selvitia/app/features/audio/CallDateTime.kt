/*
 * Reads the locale from LocalConfiguration, so the text recomposes when the configuration changes.
 * It falls back to the default locale when the list is empty. Full output pairs a medium date with
 * a short time, and timeOnly gives a short time only.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.ConfigurationCompat
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** Formats a call time with the first locale of the current configuration. */
@Composable
fun Long.callDateTime(withSeconds: Boolean = false, timeOnly: Boolean = false): String {
    val timeMillis = this
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current).get(0) ?: Locale.getDefault()
    val format = if (withSeconds) DateFormat.MEDIUM else DateFormat.SHORT
    val formatter = (
        if (timeOnly) DateFormat.getTimeInstance(format, locale)
        else DateFormat.getDateTimeInstance(DateFormat.MEDIUM, format, locale)
    )
    return formatter.format(Date(timeMillis))
}
