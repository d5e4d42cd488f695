/*
 * ThreadFactory that gives every thread it creates the same fixed name and the configured daemon
 * flag.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final String threadName;

    public NamedThreadFactory(String threadName, boolean daemon) {
        this.threadName = threadName;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.threadName);
        // Set while the thread is still unstarted, because setDaemon throws
        // IllegalThreadStateException on a running thread.
        thread.setDaemon(this.daemon);
        return thread;
    }
}
