/*
 * PendingJob whose run() does nothing.
 */
package unnamed;

public final class NoOpRunnable implements PendingJob {
    @Override
    public final void run() {
    }
}
