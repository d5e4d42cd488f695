/*
 * Tracks, across successive calls, whether each timestamp lands on a different calendar day than
 * the previous one, in the given time zone.
 */
package biz.selvitia.app.features.chat.model

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class ChatDateHeaders(timeZone: TimeZone = TimeZone.getDefault()) {
    private val calendar = Calendar.getInstance(timeZone, Locale.ROOT)
    private var first = true
    private var era = 0
    private var year = 0
    private var day = 0

    fun startsDay(timestamp: Long): Boolean {
        calendar.timeInMillis = timestamp
        val nextEra = calendar[Calendar.ERA]
        val nextYear = calendar[Calendar.YEAR]
        val nextDay = calendar[Calendar.DAY_OF_YEAR]
        // The first call always starts a day; era and year are compared too, since day 32 of two
        // different years would otherwise match.
        val starts = first || era != nextEra || year != nextYear || day != nextDay
        first = false
        era = nextEra
        year = nextYear
        day = nextDay
        return starts
    }
}
