/*
 * Collects AutoCloseable resources under a lock until the registry is closed; once the volatile
 * closed flag is set, anything added is closed at once instead of stored.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import kotlin.Unit;

public final class CloseableRegistry {
    public volatile boolean closed;
    public final CodecAndParserFactory lock = new CodecAndParserFactory();
    public final LinkedHashMap keyedCloseables = new LinkedHashMap();
    public final LinkedHashSet closeables = new LinkedHashSet();

    /**
     * Null is ignored, and an exception from closing is reported rather than thrown, so the caller
     * keeps going.
     */
    public static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable == null) {
            return;
        }
        try {
            RegexMatcher.close(autoCloseable);
        } catch (Exception e) {
            InternalErrors.report(e);
        }
    }

    public final void addCloseable(AutoCloseable autoCloseable) {
        // getClass() makes a null argument fail with NullPointerException before anything else.
        autoCloseable.getClass();
        if (this.closed) {
            closeQuietly(autoCloseable);
            return;
        }
        synchronized (this.lock) {
            this.closeables.add(autoCloseable);
            Unit unit = Unit.INSTANCE;
        }
    }
}
