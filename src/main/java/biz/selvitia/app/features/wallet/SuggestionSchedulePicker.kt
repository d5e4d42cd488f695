/*
 * Renders a Compose scheduling picker: a strip of day chips paged a week at a time over the next
 * 30 days, then a grid of start-time chips for the selected day, three to a row. All times are
 * epoch seconds in the device's default zone, and a start of 0 means nothing is chosen. The
 * composable keeps only the week page itself. The selected day and the chosen start and end come
 * in as parameters and leave through onDaySelected, onTimeSelected and onClear, so the caller must
 * pass new values back for the chips to change. Whether each hour is available is left to
 * SuggestionBookingRange, checked against the given slots.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestionSlot

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import java.util.Locale

@Composable
fun SuggestionSchedulePicker(
    selectedDay: Int,
    onDaySelected: (Int) -> Unit,
    startTime: Long,
    endTime: Long,
    onTimeSelected: (Long) -> Unit,
    onClear: () -> Unit,
    durationHours: Long,
    maxSlots: Int,
    slots: List<SuggestionSlot>,
    interactive: Boolean,
    readOnly: Boolean,
) {
    val configuration = LocalContext.current.resources.configuration
    // Falls back to the JVM default locale when the configuration lists no locale.
    val locale = ConfigurationCompat.getLocales(configuration)[0] ?: Locale.getDefault()
    val zoneId = ZoneId.systemDefault()
    // Day index 0 is today; every day index below is an offset from this date.
    val today = LocalDate.now(zoneId)
    // Set once from the incoming day, e.g. day 9 opens on page 1 (days 7 to 13); the saved page
    // survives recreation but does not follow later changes to selectedDay.
    val weekPage = rememberSaveable { mutableIntStateOf(selectedDay / DAYS_PER_WEEK) }
    val dayFormatter = remember(locale) { DateTimeFormatter.ofPattern("EEE d MMM", locale) }
    val hourFormatter = remember(locale) { DateTimeFormatter.ofPattern("HH:mm", locale) }
    // XXX prints the zone offset, such as +02:00, which is used to tell apart two starts that show
    // the same clock time.
    val timezoneFormatter = remember(locale) { DateTimeFormatter.ofPattern("XXX", locale) }

    Text(text = stringResource(R.string.suggestion_calendar_title), style = MaterialTheme.typography.titleMedium)
    Text(
        text = stringResource(R.string.suggestion_range_hint),
        style = MaterialTheme.typography.bodySmall,
    )
    // The clear button appears only once a start has been chosen.
    if (startTime > 0L) {
        TextButton(onClick = onClear) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // Page 0 is the first week, so going back is disabled there.
        TextButton(onClick = { previousWeek(onDaySelected, weekPage) }, enabled = weekPage.intValue > 0) {
            Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
        }
        TextButton(
            onClick = { nextWeek(onDaySelected, weekPage) },
            enabled = weekPage.intValue < (CALENDAR_DAYS - 1) / DAYS_PER_WEEK,
        ) {
            Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
    // A range without an explicit end covers the requested duration from its start.
    val rangeEnd = if (endTime > startTime) endTime else startTime + durationHours * SECONDS_PER_HOUR
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Lists the seven day indices of the current page, clipped to the calendar, so page 4
        // gives 28..29.
        val page = weekPage.intValue
        (page * DAYS_PER_WEEK..minOf(page * DAYS_PER_WEEK + DAYS_PER_WEEK - 1, CALENDAR_DAYS - 1)).forEach { day ->
            val date = today.plusDays(day.toLong())
            val dayStart = date.atStartOfDay(zoneId).toEpochSecond()
            val dayEnd = date.plusDays(1).atStartOfDay(zoneId).toEpochSecond()
            // A day is highlighted when it is the selected day or when the chosen range overlaps
            // it; the overlap test treats the day as half-open, [dayStart, dayEnd), so a range
            // that ends exactly at midnight does not mark the next day.
            val inTimeRange = selectedDay == day || (
                startTime > 0L &&
                    startTime < dayEnd &&
                    rangeEnd > dayStart
                )
            FilterChip(
                selected = inTimeRange,
                onClick = { selectDay(day, onDaySelected) },
                label = { DateLabel(date = date, formatter = dayFormatter) },
            )
        }
    }
    Text(
        text = stringResource(R.string.suggestion_timezone_label, zoneId.id),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    // The hour chips always belong to selectedDay, which may lie on a different page from the one
    // shown.
    val selectable = today.plusDays(selectedDay.toLong())
    val dayTimes = remember(selectable, zoneId) { SuggestionCalendarSlots.forDay(selectable, zoneId) }
    // Counts how many starts share each HH:mm text; a count above 1, as when a clock hour repeats
    // at a daylight-saving change, makes those chips append the offset.
    val hourTexts = dayTimes
        .groupingBy { Instant.ofEpochSecond(it).atZone(zoneId).toLocalTime().format(hourFormatter) }
        .eachCount()
    // The empty-day notice depends on whether any start passes a one-hour check at rank maxSlots,
    // and it is shown only when the picker is interactive.
    val hasAvailableTime = dayTimes.any { value ->
        SuggestionBookingRange.selectable(
            occupyStartSeconds = value,
            candidateEndSeconds = value + SECONDS_PER_HOUR,
            selectedRank = maxSlots,
            allSlots = slots,
            nowSeconds = System.currentTimeMillis() / 1000,
        )
    }
    if (!hasAvailableTime && interactive) {
        Text(
            text = stringResource(R.string.suggestion_no_available_hours),
            style = MaterialTheme.typography.bodySmall,
        )
    }
    dayTimes.chunked(HOUR_COLUMNS).forEach { timeChunk ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            timeChunk.forEach { start ->
                val hourStartSeconds = System.currentTimeMillis() / 1000
                val hourAvailable = SuggestionBookingRange.selectable(
                    occupyStartSeconds = start,
                    candidateEndSeconds = start + SECONDS_PER_HOUR,
                    selectedRank = maxSlots,
                    allSlots = slots,
                    nowSeconds = hourStartSeconds,
                )
                // previewEnd holds the two bounds that SuggestionBookingRange.through forms from
                // the chosen start and this hour; they are read only when rangeAvailable takes its
                // first branch.
                val previewEnd = SuggestionBookingRange.through(startTime, start)
                // Outside a range preview, the hour must accept the whole requested duration, e.g.
                // durationHours 3 from 10:00 is checked up to 13:00.
                val durationAvailable = SuggestionBookingRange.selectable(
                    occupyStartSeconds = start,
                    candidateEndSeconds = start + durationHours * SECONDS_PER_HOUR,
                    selectedRank = maxSlots,
                    allSlots = slots,
                    nowSeconds = hourStartSeconds,
                )
                // With only a start chosen, another hour is checked as the end of the range it would form.
                val rangeAvailable =
                    if (hourAvailable && startTime != 0L && endTime <= startTime && start != startTime) {
                        SuggestionBookingRange.selectable(
                            occupyStartSeconds = previewEnd.first,
                            candidateEndSeconds = previewEnd.second,
                            selectedRank = maxSlots,
                            allSlots = slots,
                            nowSeconds = hourStartSeconds,
                        )
                    } else {
                        durationAvailable
                    }
                // A chip needs both its own hour and the range it would start or complete to pass.
                val available = hourAvailable && rangeAvailable
                val zonedTime = Instant.ofEpochSecond(start).atZone(zoneId)
                val time = zonedTime.format(hourFormatter)
                val label = if ((hourTexts[time] ?: 0) > 1) {
                    "$time ${zonedTime.format(timezoneFormatter)}"
                } else {
                    time
                }
                // Marks chips inside the chosen range, using the same rangeEnd as the day chips.
                val inBookingRange = startTime > 0L &&
                    SuggestionBookingRange.covered(start, startTime, rangeEnd)
                // readOnly disables every hour chip, even an available one.
                val cellEnabled = interactive && available && !readOnly
                FilterChip(
                    selected = inBookingRange,
                    onClick = { selectTime(onTimeSelected, start) },
                    label = { EllipsizedText(label) },
                    modifier = Modifier.weight(1f, fill = true),
                    enabled = cellEnabled,
                )
            }
            // Pads a short last row so its chips keep the width of a full row: 10 starts give rows
            // of 3, 3, 3 and 1, and the last row gets 2 spacers.
            repeat(HOUR_COLUMNS - timeChunk.size) {
                Spacer(Modifier.weight(1f, fill = true))
            }
        }
    }
}

/**
 * Moves back one page and selects its first day, e.g. page 2 to page 1 selects day 7; the arrow is
 * disabled on page 0, which keeps the page from going negative.
 */
private fun previousWeek(onDaySelected: (Int) -> Unit, weekPage: MutableIntState) {
    weekPage.intValue -= 1
    onDaySelected(weekPage.intValue * DAYS_PER_WEEK)
}

@Composable
private fun EllipsizedText(text: String) {
    Text(
        text = text,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@Composable
private fun DateLabel(date: LocalDate, formatter: DateTimeFormatter) {
    Text(
        text = date.format(formatter),
    )
}

private fun selectDay(day: Int, onDaySelected: (Int) -> Unit) { onDaySelected(day) }

/**
 * Mirrors previousWeek, e.g. page 3 to page 4 selects day 28; the arrow is disabled on the last
 * page.
 */
private fun nextWeek(onDaySelected: (Int) -> Unit, weekPage: MutableIntState) {
    weekPage.intValue += 1
    onDaySelected(weekPage.intValue * DAYS_PER_WEEK)
}

private fun selectTime(onTimeSelected: (Long) -> Unit, start: Long) { onTimeSelected(start) }

private const val DAYS_PER_WEEK = 7

/**
 * Day indices run from 0 (today) to 29.
 */
private const val CALENDAR_DAYS = 30

/**
 * Number of hour chips in each row of the time grid.
 */
private const val HOUR_COLUMNS = 3

private const val SECONDS_PER_HOUR = 3600L
