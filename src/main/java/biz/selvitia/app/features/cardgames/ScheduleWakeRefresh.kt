/*
 * Refreshes the view model once at a wake time measured against the room's server-now value, then
 * suspends until cancelled.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.runtime.State
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay

private suspend fun scheduleWakeRefresh(wake: Long, vm: CardGameViewModel, state: State<CardGameUiState>) {
    val local = state.value.room["server-now"]?.toLongOrNull() ?: return
    // With wake 105 and server-now 100 this gives 5,300 ms; past wakes give 300 ms, and the wait
    // is capped at 10,000 ms.
    val delayMs = ((wake - local).coerceAtLeast(0) * 1_000 + 300).coerceAtMost(10_000)
    delay(delayMs)
    vm.refresh()
    awaitCancellation()
}
