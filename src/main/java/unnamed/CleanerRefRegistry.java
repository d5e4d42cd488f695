/*
 * Registers AutoCloseable objects with one shared java.lang.ref.Cleaner, so cleanupAction runs
 * once the object becomes phantom reachable or when it is cleaned explicitly.
 */
package unnamed;

import java.lang.ref.Cleaner;
import java.util.Objects;

public final class CleanerRefRegistry implements ResourceCleaner {
    public final Cleaner cleaner = Cleaner.create();

    @Override
    public final CleanupHandle register(AutoCloseable closeable, Runnable cleanupAction) {
        return new CleanableWrapper(Objects.requireNonNull(cleaner.register(closeable, cleanupAction)), 1);
    }
}
