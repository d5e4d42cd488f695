/*
 * Emits the users typing in one room from a map of rooms to per-user typing times.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.os.SystemClock
import kotlinx.coroutines.flow.FlowCollector

private class RoomTypingEmitter(
    private val collector: FlowCollector<List<String>>,
    private val roomJid: String,
) : FlowCollector<Map<String, Map<String, Number>>> {
    override suspend fun emit(value: Map<String, Map<String, Number>>) {
        // The times are subtracted from elapsedRealtime, so they must come from the same clock.
        // With now at 10000, a value of 7000 stays and 5000 drops. An unknown room key, looked up
        // trimmed and lowercased, emits an empty list.
        val now = SystemClock.elapsedRealtime()
        // Only typing notifications younger than 4.5 seconds count as active.
        collector.emit(
            value[roomJid.trim().lowercase()]
                ?.filterValues { now - it.toLong() < 4500L }
                ?.keys
                ?.toList()
                .orEmpty(),
        )
    }
}
