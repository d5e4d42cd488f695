/*
 * Runs a wrapped Runnable, passing any Throwable to l before rethrowing it.
 */
package unnamed;

public final class TaskWrapper extends e1 implements Runnable {
    public final Runnable task;

    public TaskWrapper(Runnable runnable) {
        // getClass() makes a null runnable fail here with NullPointerException.
        runnable.getClass();
        this.task = runnable;
    }

    @Override
    public final String i() {
        return "task=[" + task + "]";
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable t) {
            l(t);
            throw t;
        }
    }
}
