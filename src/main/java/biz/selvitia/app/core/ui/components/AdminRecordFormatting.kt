/*
 * Supplies a medium-date, short-time DateFormat for the configuration's primary locale, kept
 * across recompositions.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.ConfigurationCompat
import java.text.DateFormat
import java.util.Locale

/** Reusable date/time formatter for admin lists, remembered per locale. */
@Composable
fun rememberAdminDateFormatter(): DateFormat {
    // Takes the first configured locale and falls back to the default when the list yields none.
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current).get(0) ?: Locale.getDefault()
    // Keyed on locale, so a language change builds a new formatter.
    return remember(locale) {
        DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT,
            locale,
        )
    }
}
