@file:JvmName("ConnectionLivenessCheckKt")

package biz.selvitia.app.data.xmpp.connection

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * A silent connection is stale only after two probes fail and no inbound packet arrived
 * during the bounded confirmation window.
 */
@Suppress("CyclomaticComplexMethod")
internal suspend fun connectionIsStale(
    current: () -> Boolean,
    inbound: () -> Long,
    probe: suspend () -> Boolean,
): Boolean {
    // The baseline is taken first, so any packet that arrives during the checks proves the
    // connection alive.
    val baseline = inbound()
    if (!current()) return false
    if (probeAlive(probe) || inbound() > baseline) return false
    // Two seconds gives a late reply or packet time to arrive before the second probe.
    delay(2_000)
    if (!current() || inbound() > baseline) return false
    val alive = probeAlive(probe)
    return !alive && current() && inbound() <= baseline
}

/**
 * Cancellation is rethrown. Any other probe exception counts as a failed probe, not an error.
 */
private suspend fun probeAlive(probe: suspend () -> Boolean): Boolean =
    try {
        probe()
    } catch (cause: CancellationException) {
        throw cause
    } catch (e: Exception) {
        false
    }
