package biz.selvitia.app.core.security

import android.os.Looper
import android.view.Window
import android.view.WindowManager

import java.io.Closeable
import java.util.WeakHashMap

object SecureWindowProtection {
    class State(
        val initiallySecure: Boolean,
        var leases: Int = 0,
    )

    /**
     * Weak keys let destroyed windows drop out of the map.
     */
    private val windows = WeakHashMap<Window, State>()

    // Each lease keeps FLAG_SECURE set; the flag is cleared once the last lease closes,
    // unless the window was already secure before the first lease.
    fun acquire(window: Window): Closeable {
        /**
         * Main thread only; the map and lease counts are unsynchronized.
         */
        check(Looper.myLooper() == Looper.getMainLooper())
        val state = windows.getOrPut(window) {
            // Captured on the first lease only, so our own flag isn't mistaken for the original.
            State((window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0)
        }
        state.leases++
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        var released = false
        return Closeable {
            check(Looper.myLooper() == Looper.getMainLooper())
            // Closing twice does nothing, so a lease is never counted down twice.
            if (released) return@Closeable
            released = true
            state.leases--
            if (state.leases != 0) return@Closeable
            // Removed so a later acquire reads the window's flag afresh.
            windows.remove(window)
            if (!state.initiallySecure) window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
