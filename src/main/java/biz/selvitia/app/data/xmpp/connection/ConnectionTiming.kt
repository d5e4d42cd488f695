package biz.selvitia.app.data.xmpp.connection

/**
 * Shared timing contract for the XMPP transports.
 *
 * The BOSH long-poll wait is one minute, so reads must wait longer than that
 * before a quiet poll is treated as failed.
 */
object ConnectionTiming {
    /**
     * In seconds, unlike the millisecond values below.
     */
    const val BOSH_WAIT_SECONDS = 60
    const val SOCKET_CONNECT_MS = 20_000
    // 30 s above the long-poll wait.
    const val BOSH_READ_MS = 90_000
    // Hard budget for one handshake.
    const val HANDSHAKE_MS = 45_000L
    // An explicit ping is strictly shorter than both the low-level read and the
    // entire handshake.
    const val REPLY_MS = 30_000L
    // Must exceed BOSH_READ_MS so a connection that is merely waiting out a
    // normal full-length long-poll is not treated as stale.
    const val STALE_AFTER_MS = 120_000L
    // Upper bound for one connection attempt.
    const val ATTEMPT_MS = 150_000L
    // Interval between health checks.
    const val HEALTH_CHECK_MS = 30_000L
}
