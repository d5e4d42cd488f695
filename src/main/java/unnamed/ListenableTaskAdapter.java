/*
 * Combines a ListenableTask with the ScheduledFuture that schedules it and presents both as one
 * ScheduledFuture. Results, completion, cancellation state and listeners come from the task; delay
 * and ordering come from the schedule. Cancelling goes to the task first and cancels the schedule
 * only when that succeeds, so the two stay in step.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ListenableTaskAdapter extends AbstractTaskAdapter implements ScheduledFuture, DelegateProvider, Future {

    public final ListenableTask delegate;

    public final ScheduledFuture scheduled;

    public ListenableTaskAdapter(ListenableTask delegate, ScheduledFuture scheduled) {
        super(18);
        this.delegate = delegate;
        this.scheduled = scheduled;
    }

    public final boolean cancelDelegate(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final Object getDelegate() {
        return this.delegate;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Under the Future contract, a task that has already finished or been cancelled returns
        // false here, and the schedule is then left untouched.
        boolean cancelled = cancelDelegate(mayInterruptIfRunning);
        if (cancelled) {
            this.scheduled.cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }

    @Override
    public final int compareTo(Object o) {
        Delayed delayed = (Delayed) o;
        // Ordering against other Delayed items uses the schedule's own compareTo, so the adapter
        // sorts exactly where its schedule would.
        return this.scheduled.compareTo(delayed);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        // Blocks on the task's result, not on the schedule.
        return this.delegate.get();
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        return this.scheduled.getDelay(unit);
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }
}
