/*
 * Owns one ConnectivityManager network callback and tracks whether it is registered and whether
 * the handle is closed. close and unregister are both synchronized on the handle. unregister flips
 * registered from true to false and asks the ConnectivityManager held in holder.systemService to
 * drop the callback. Once closed, unregister does nothing.
 */
package unnamed;

import android.net.ConnectivityManager;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NetworkCallbackHandle implements Closeable {
    public final ConnectivityManager.NetworkCallback networkCallback;
    public final UpdateDispatcher holder;
    public final AtomicBoolean registered;
    public final AtomicBoolean closed;

    public NetworkCallbackHandle(ConnectivityManager.NetworkCallback callback, UpdateDispatcher holder)
    {
        // A null callback is rejected with NullPointerException before any field is set.
        if (callback != null) {
            this.networkCallback = callback;
            this.holder = holder;
            this.registered = new AtomicBoolean(false);
            this.closed = new AtomicBoolean(false);
            return;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public final synchronized void close()
    {
        if (!this.closed.get()) {
            if (this.registered.get()) {
                this.unregister();
            }
            this.closed.set(true);
        }
        return;
    }

    public final synchronized void unregister()
    {
        if (!this.closed.get()) {
            // The compare-and-set lets only a call that sees registered as true go on, so a
            // repeated unregister is a no-op.
            if (this.registered.compareAndSet(true, false)) {
                try {
                    ((ConnectivityManager) this.holder.systemService).unregisterNetworkCallback(this.networkCallback);
                } catch (IllegalArgumentException e) {
                    LogLevel current = LogSettings.minLevel;
                    LogLevel level = LogLevel.WARN;
                    // When the platform rejects the callback with IllegalArgumentException, a
                    // warning is logged if WARN is at or above LogSettings.minLevel, and
                    // registered stays false.
                    if (level.compareTo(LogSettings.minLevel) >= 0) {
                        Logs.log(level, null, "NetworkCallback was unregistered multiple times?");
                    }
                }
            }
        }
        return;
    }
}
