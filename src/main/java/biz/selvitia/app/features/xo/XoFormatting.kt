/*
 * Maps xo values to display text: a seconds timestamp becomes a localized medium-date, short-time
 * string, and a reason code becomes a string resource.
 */
package biz.selvitia.app.features.xo

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.ConfigurationCompat

import biz.selvitia.app.R

import java.text.DateFormat
import java.util.Date
import java.util.Locale

@Composable
fun formatXoTime(epoch: Long): String {
    // Non-positive or too-large values yield an empty string; the cap keeps epoch * 1000 within
    // Long.
    if (epoch <= 0 || epoch > 9_223_372_036_854_775L) return ""
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current)[0] ?: Locale.getDefault()
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
        .format(Date(epoch * 1000))
}

/**
 * Unknown reasons fall back to the cancelled text.
 */
fun xoReason(reason: String): Int = when (reason) {
    "win" -> R.string.xo_reason_win
    "draw" -> R.string.xo_draw
    "resigned" -> R.string.xo_reason_resigned
    "timeout" -> R.string.xo_reason_timeout
    "left" -> R.string.xo_reason_left
    "room_destroyed" -> R.string.xo_reason_room_destroyed
    else -> R.string.xo_reason_cancelled
}
