/*
 * Formats an epoch-millisecond timestamp as a medium date with a short time in the configuration's
 * first locale, then puts it into the contact_last_seen string.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import androidx.core.os.ConfigurationCompat

@Composable
fun lastSeenDisplayText(timestamp: Long): String {
    // Uses the JVM default locale if the configuration lists none.
    val localeRef =
        ConfigurationCompat
            .getLocales(LocalConfiguration.current)
            .get(0) ?: Locale.getDefault()
    val dateText =
        remember(timestamp, localeRef) {
            DateFormat
                .getDateTimeInstance(
                    DateFormat.MEDIUM,
                    DateFormat.SHORT,
                    localeRef,
                ).format(Date(timestamp))
        }
    return stringResource(R.string.contact_last_seen, dateText)
}
