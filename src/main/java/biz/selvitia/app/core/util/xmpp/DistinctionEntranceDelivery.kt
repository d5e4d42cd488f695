/*
 * Accepts each entrance event once, and only for the matching room and recipient within 15 seconds
 * of receipt.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.LinkedHashSet

class DistinctionEntranceDelivery {
    private val seen = LinkedHashSet<String>()

    @Synchronized fun accept(
        event: DistinctionEntranceEvent,
        room: String,
        recipient: String?,
        nowMillis: Long = System.currentTimeMillis(),
    ): Boolean {
        // Age must lie in 0..15000 ms, so an event received at 1000 is rejected at 16001 (age
        // 15001), and a receipt time in the future gives a negative age.
        if (
            event.room != room ||
            event.recipient != recipient ||
            nowMillis - event.receivedAtMillis !in 0L..15_000L
        ) return false
        if (!seen.add(event.id)) return false
        // Drops the oldest accepted id in insertion order, so only the latest 128 ids block
        // repeats.
        if (seen.size > 128) seen.remove(seen.first())
        return true
    }
}
