/*
 * A Runnable that stops the given BackgroundService when it runs.
 */
package unnamed;

public final class ServiceStopTask implements Runnable {
    public final int id;
    public final BackgroundService service;

    public ServiceStopTask(BackgroundService backgroundService, int i) {
        this.id = i;
        this.service = backgroundService;
    }

    @Override
    public final void run() {
        // Both branches call stop, so the id has no effect on what run does.
        switch (this.id) {
            case 0:
                this.service.stop();
                return;
            default:
                this.service.stop();
                return;
        }
    }
}
