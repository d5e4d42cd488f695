/*
 * Lists each hourly start of one day in the zone as epoch seconds; a 23- or 25-hour day yields
 * that many entries.
 */
package biz.selvitia.app.features.wallet

import java.time.LocalDate
import java.time.ZoneId

internal object SuggestionCalendarSlots {
    fun forDay(day: LocalDate, zone: ZoneId): List<Long> {
        val start = day.atStartOfDay(zone).toEpochSecond()
        val end = day.plusDays(1).atStartOfDay(zone).toEpochSecond()
        return (start until end step SuggestionBookingRange.HOUR).toList()
    }
}
