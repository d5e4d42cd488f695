/*
 * Hour-based range checks on epoch seconds: whether an interval covers one hour, whether a
 * candidate booking is allowed, and the span between two chosen hours.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.SuggestionSlot

internal object SuggestionBookingRange {
    const val HOUR = 3600L

    /**
     * This equals 31 × 24 hours, and selectable converts it to seconds through MAX_HOURS * HOUR.
     */
    const val MAX_HOURS = 744L

    /**
     * True when the interval overlaps the hour starting at occupyStartSeconds; merely touching
     * does not count, so start 0 against interval [3600, 7200) is false.
     */
    fun covered(occupyStartSeconds: Long, intervalStart: Long, intervalExpires: Long): Boolean = intervalStart < occupyStartSeconds + HOUR && intervalExpires > occupyStartSeconds

    /** A range is selectable when it lies in the future, spans at most MAX_HOURS and overlaps no slot of the same rank. */
    fun selectable(occupyStartSeconds: Long, candidateEndSeconds: Long, selectedRank: Int, allSlots: List<SuggestionSlot>, nowSeconds: Long): Boolean =
        occupyStartSeconds > nowSeconds &&
                candidateEndSeconds > occupyStartSeconds &&
                candidateEndSeconds - occupyStartSeconds <= MAX_HOURS * HOUR &&
                allSlots.none { slot ->
                    slot.rank == selectedRank &&
                            slot.startsAtSeconds < candidateEndSeconds &&
                            slot.expiresAtSeconds > occupyStartSeconds
                }

    /**
     * Orders the two hour starts and adds one hour to the later one, so anchor 7200 and first 3600
     * give (3600, 10800).
     */
    fun through(anchorHourStartSeconds: Long, firstHourStartSeconds: Long): Pair<Long, Long> = minOf(anchorHourStartSeconds, firstHourStartSeconds) to (maxOf(anchorHourStartSeconds, firstHourStartSeconds) + HOUR)
}
