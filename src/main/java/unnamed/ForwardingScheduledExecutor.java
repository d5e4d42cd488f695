/*
 * Decorates a ScheduledExecutorService so that every scheduled task is first wrapped in an
 * adapter. The returned ScheduledFuture pairs that adapter with the future the delegate hands
 * back. One-shot tasks use FutureTaskAdapter over a Callable, while fixed-rate and fixed-delay
 * tasks use RepeatingTaskAdapter. The same delegate is also handed to the superclass constructor.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ForwardingScheduledExecutor extends DelegatingExecutorService implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ForwardingScheduledExecutor(ScheduledExecutorService delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public final void close() {
        // Shutdown goes through PlatformCompat with this wrapper as the target, not the delegate
        // directly.
        PlatformCompat.shutdownAndAwait(this);
    }

    @Override
    public final ScheduledFuture schedule(Runnable task, long delay, TimeUnit unit) {
        // Executors.callable turns the Runnable into a Callable that returns null, so both
        // schedule overloads share FutureTaskAdapter.
        FutureTaskAdapter adapted = new FutureTaskAdapter(Executors.callable(task, null));
        return new ListenableTaskAdapter(adapted, this.delegate.schedule(adapted, delay, unit));
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        RepeatingTaskAdapter task = new RepeatingTaskAdapter(command);
        // The delegate repeats the adapter itself, so every run of the command passes through
        // RepeatingTaskAdapter.
        return new ListenableTaskAdapter(task, this.delegate.scheduleAtFixedRate(task, initialDelay, period, unit));
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RepeatingTaskAdapter task = new RepeatingTaskAdapter(command);
        return new ListenableTaskAdapter(task, this.delegate.scheduleWithFixedDelay(task, initialDelay, delay, unit));
    }

    @Override
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
        FutureTaskAdapter task = new FutureTaskAdapter(callable);
        return new ListenableTaskAdapter(task, this.delegate.schedule(task, delay, unit));
    }
}
