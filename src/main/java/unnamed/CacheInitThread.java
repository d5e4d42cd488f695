/*
 * Thread that, once started, runs a short step on a SimpleCache while holding that cache's
 * monitor.
 */
package unnamed;

import android.os.ConditionVariable;

public final class CacheInitThread extends Thread {
    public final SimpleCache owner;
    public final ConditionVariable initialized;

    public CacheInitThread(SimpleCache simpleCache, ConditionVariable conditionVariable) {
        super("ExoPlayer:SimpleCacheInit");
        this.owner = simpleCache;
        this.initialized = conditionVariable;
    }

    @Override
    public final void run() {
        synchronized (this.owner) {
            // This is opened before the calls below, so a waiter on this variable is released
            // while this thread still holds the cache's lock.
            this.initialized.open();
            SimpleCache.a(this.owner);
            // Fails if the cache's evictor is missing.
            this.owner.b.getClass();
        }
    }
}
