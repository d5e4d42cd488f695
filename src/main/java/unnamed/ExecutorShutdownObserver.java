/*
 * Forwards the single outcome, either an error or a result, to a downstream adapter and then shuts
 * down the thread pool it was given, so the pool stops accepting work after that outcome is
 * delivered.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownObserver extends AbstractTaskAdapter {
    public final AbstractTaskAdapter downstream;
    public final ThreadPoolExecutor pool;

    public ExecutorShutdownObserver(AbstractTaskAdapter downstream, ThreadPoolExecutor inPool) {
        super(16);
        this.downstream = downstream;
        this.pool = inPool;
    }

    @Override // unnamed.AbstractTaskAdapter
    public final void onError(Throwable error) {
        ThreadPoolExecutor pool = this.pool;
        try {
            this.downstream.onError(error);
        } finally {
            pool.shutdown();
        }
    }

    @Override // unnamed.AbstractTaskAdapter
    public final void onResult(StateHolder2 state) {
        ThreadPoolExecutor pool = this.pool;
        try {
            this.downstream.onResult(state);
        } finally {
            pool.shutdown();
        }
    }
}
