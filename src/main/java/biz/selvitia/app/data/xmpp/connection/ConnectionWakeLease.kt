/*
 * Keeps the CPU awake for one connection attempt with a partial wake lock that has a timeout.
 * acquire builds the lock, and close releases it. If the lock can't be created, the lease holds
 * null and close does nothing.
 */
package biz.selvitia.app.data.xmpp.connection

import android.content.Context
import android.os.PowerManager
import android.util.Log

/**
 * A bounded CPU wake lease for one connection attempt.
 *
 * The timeout keeps a lost lease from being held indefinitely.
 */
internal class ConnectionWakeLease private constructor(
    private val lock: PowerManager.WakeLock?,
) : AutoCloseable {
    override fun close() {
        // If there is no lock, or the timeout has already released it, return without calling
        // release.
        val held = lock?.takeIf { it.isHeld } ?: return
        runCatching { held.release() }
    }

    companion object {
        fun acquire(context: Context, purpose: String, timeoutMillis: Long): ConnectionWakeLease? {
            // Out-of-range timeouts, such as 500 or 200_000, throw IllegalArgumentException before
            // any lock is created.
            require(timeoutMillis in 1_000..180_000)
            val lock = runCatching {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExampleChat:$purpose")
                    .apply {
                        // The lock is not reference-counted, so one release frees it completely.
                        setReferenceCounted(false)
                        acquire(timeoutMillis)
                    }
            }.getOrElse {
                Log.w(
                    "ConnectionWakeLease",
                    "CPU lease unavailable: ${it.javaClass.simpleName}",
                )
                // The attempt still goes ahead, just without a CPU lease.
                null
            }
            return ConnectionWakeLease(lock)
        }
    }
}
