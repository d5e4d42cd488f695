/*
 * Calls a lifecycle method on a video event listener when run: kind 1 signals started, any kind
 * other than 0 and 1 signals stopped, and kind 0 only checks that the target is non-null.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final VideoEventListener target;

    /**
     * Always kind 0; the dispatcher and video size are not stored.
     */
    public TaskRunnable(ListenerDispatcher dispatcher, VideoEventListener target, VideoSizeInfo videoSize) {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Throws NullPointerException when target is null and otherwise does nothing.
                this.target.getClass();
                return;
            }
            case 1: {
                this.target.onStarted();
                return;
            }
        }
        this.target.onStopped();
    }

    public TaskRunnable(ListenerDispatcher dispatcher, VideoEventListener target, int n) {
        this.kind = n;
        this.target = target;
    }
}
