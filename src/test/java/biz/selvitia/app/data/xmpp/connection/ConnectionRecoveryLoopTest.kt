/*
 * Runs ConnectionRecoveryLoop in virtual time with lambdas for permission, network, health, the
 * attempt itself, a countdown sink and jitter. Jitter is fixed at zero, so delays can be stepped
 * exactly. The tests cover the back-off sequence, waiting while offline, the cap on the delay and
 * the probe rule of connectionIsStale.
 */
package biz.selvitia.app.data.xmpp.connection

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class ConnectionRecoveryLoopTest {
    @Test
    fun failedAttemptsBackOffUntilHealthy() = runTest {
        val countdowns = mutableListOf<Int>()
        var attempts = 0
        var healthy = false
        val loop = ConnectionRecoveryLoop(
            scope = backgroundScope,
            allowed = { true },
            online = { true },
            healthy = { healthy },
            attempt = { attempts++; if (attempts == 3) healthy = true else error("refused") },
            countdown = { countdowns += it },
            jitter = { 0L },
        )
        loop.request()
        advanceTimeBy(2_000L + 5_000L + 10_000L + 1L)
        runCurrent()
        assertEquals(3, attempts)
        assertEquals(listOf(2, 5, 10), countdowns)
    }

    @Test
    fun offlineSpendsNoAttemptsAndAWakeEndsTheOfflineWait() = runTest {
        var online = false
        var attempts = 0
        val loop = ConnectionRecoveryLoop(
            backgroundScope, { true }, { online }, { attempts > 0 }, { attempts++ }, {}, { 0L },
        )
        loop.request()
        advanceTimeBy(29_000L)
        assertEquals(0, attempts)
        online = true
        loop.request(immediate = true)
        // Without the wake the loop would sleep until 30 s and try at 32 s.
        advanceTimeBy(2_001L)
        runCurrent()
        assertEquals(1, attempts)
    }

    @Test
    fun backoffIsCappedAtOneMinute() {
        // Index 0 gives the 2 s first wait seen above. Index 4 has grown to 30 s, and index 9 is
        // held at 60 s.
        assertEquals(2_000L, ConnectionRecoveryLoop.backoff(0))
        assertEquals(30_000L, ConnectionRecoveryLoop.backoff(4))
        assertEquals(60_000L, ConnectionRecoveryLoop.backoff(9))
    }

    @Test
    fun staleOnlyAfterTwoFailedProbesWithoutInboundTraffic() = runTest {
        var inbound = 0L
        // With the inbound count fixed at 0 and the probe always failing, the connection counts as
        // stale.
        assertTrue(connectionIsStale({ true }, { inbound }, { false }))
        // A packet that arrives while the first probe waits proves the connection alive.
        assertFalse(connectionIsStale({ true }, { inbound }, { inbound++; false }))
    }
}
