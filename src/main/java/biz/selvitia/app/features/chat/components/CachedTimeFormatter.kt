/*
 * Pairs a SimpleDateFormat with a locale and a time-zone id; data-class equality compares all
 * three.
 */
package biz.selvitia.app.features.chat.components

import java.text.SimpleDateFormat
import java.util.Locale

private data class CachedTimeFormatter(
    val locale: Locale,
    val timeZoneId: String,
    val formatter: SimpleDateFormat,
)
