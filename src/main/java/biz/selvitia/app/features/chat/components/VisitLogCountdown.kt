/*
 * Keeps a shared clock state current for a visit that has ended, sleeping until the shown age next
 * changes; since delay is cancellable, the loop also ends when its coroutine is cancelled.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableLongState

import biz.selvitia.app.features.chat.model.RoomVisitEvent

import kotlinx.coroutines.delay

private suspend fun visitLogCountdown(
    event: RoomVisitEvent,
    now: MutableLongState,
) {
    while (event.leftAt != null) {
        // Refresh the clock, then wait until the displayed age next changes.
        now.longValue = System.currentTimeMillis()
        val elapsed = (now.longValue - event.leftAt).coerceAtLeast(0L)
        val delayMillis =
            when {
                elapsed < 60_000L -> 1_000L
                // For example, 90 000 ms elapsed gives a wait of 30 000 ms, which lands on the
                // next whole minute.
                elapsed < 3_600_000L -> 60_000L - (elapsed % 60_000L)
                else -> 3_600_000L - (elapsed % 3_600_000L)
            }.coerceAtLeast(1_000L)
        delay(delayMillis)
    }
}
