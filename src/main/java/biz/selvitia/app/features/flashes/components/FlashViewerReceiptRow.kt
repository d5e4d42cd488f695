package biz.selvitia.app.features.flashes.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.core.os.ConfigurationCompat

import biz.selvitia.app.R

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * The headline is the display name, or the handle when that is blank. The view time always follows
 * underneath.
 */
@Composable
fun FlashViewerReceiptRow(
    handle: String,
    timestamp: Long,
    displayName: String? = null,
) {
    val configuration = LocalConfiguration.current
    // Use the configuration's primary locale, falling back to the JVM default.
    val dateFormatLocale = ConfigurationCompat.getLocales(configuration)[0] ?: Locale.getDefault()
    val time = formatFlashReceiptTime(timestamp, dateFormatLocale)
    ListItem(
        headlineContent = {
            FlashViewerNameLabel(displayName = displayName, handle = handle)
        },
        supportingContent = {
            FlashViewerReceiptContent(displayName = displayName, handle = handle, time = time)
        },
    )
}

@Composable
private fun FlashViewerNameLabel(displayName: String?, handle: String) {
    // Fall back to the handle when there is no usable display name.
    Text(text = if (displayName.isNullOrBlank()) handle.substringBefore('@') else displayName)
}

@Composable
private fun FlashViewerReceiptContent(displayName: String?, handle: String, time: String) {
    Column {
        if (!displayName.isNullOrBlank()) {
            // Shown only when the headline holds the display name, so the handle never appears
            // twice. The handle is the viewer's user name (a JID's local part); one with no '@' is
            // shown whole.
            Text(text = handle.substringBefore('@'))
        }
        Text(text = stringResource(R.string.flash_viewed_at, time))
    }
}

/** The view time in [locale]'s medium date and short time form; [timestamp] is in milliseconds. */
internal fun formatFlashReceiptTime(timestamp: Long, locale: Locale): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(Date(timestamp))
