/*
 * Schedules reconnect retries: each failed call pushes the retry time further along a fixed delay
 * table, ready compares against it, and reset restores immediate readiness.
 */
package biz.selvitia.app.features.audio

import kotlin.ranges.coerceAtMost

class StageReconnectBackoff {
    private var failures = 0
    private var retryAt = 0L

    fun ready(now: Long): Boolean = now >= retryAt

    fun failed(now: Long) {
        // With failures at 2 the delay is 4_000; from the sixth failure on, index 5 reuses 30_000.
        val delay = delays[failures.coerceAtMost(delays.lastIndex)]
        failures = (failures + 1).coerceAtMost(delays.size)
        retryAt = now + delay
    }

    fun reset() {
        failures = 0
        retryAt = 0L
    }

    private companion object {
        val delays = longArrayOf(1_000, 2_000, 4_000, 8_000, 15_000, 30_000)
    }
}
