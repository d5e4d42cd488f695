/*
 * Schedules cleanups by registering them with the shared CleanerRegistry.DEFAULT and wrapping each
 * registration in a RegisteredCleanup tagged 0.
 */
package unnamed;

public final class CloseableScheduler implements Scheduler {
    public final CleanerRegistry executor;

    public CloseableScheduler() {
        CleanerRegistry cleanerRegistry;
        cleanerRegistry = CleanerRegistry.DEFAULT;
        this.executor = cleanerRegistry;
    }

    @Override
    public final CleanupHandle schedule(AutoCloseable cleanup, Runnable resource) {
        return new RegisteredCleanup(executor.register(cleanup, resource), 0);
    }
}
