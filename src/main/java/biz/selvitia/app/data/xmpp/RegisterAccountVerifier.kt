package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.runInterruptible

internal suspend fun XmppManager.verifyAccountLogin(
    accountDomain: String,
    transportHost: String,
    user: String,
    pass: String,
): Boolean {
    val connection =
        createVerifiedBoshConnection(
            accountDomain,
            transportHost,
            user,
            pass,
        )
    // In milliseconds, so each server reply may take up to 45 seconds.
    connection.replyTimeout = 45_000L

    return try {
        // Attempt to login; the interruptible block runs the blocking Smack work
        // while staying cancellation-aware.
        runInterruptible {
            connectAndLogin(connection)
        }

        // A failed connect or login throws instead of returning false; the finally block still
        // disconnects.
        connection.isAuthenticated
    } finally {
        // The connection is only used to verify the credentials, so it is always closed.
        runCatching { connection.disconnect() }
    }
}

private fun connectAndLogin(connection: SecureBoshConnection) {
    connection.connect()
    connection.login()
}
