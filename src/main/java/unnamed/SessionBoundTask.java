/*
 * A BaseProcessor subclass that keeps the TaskTracker passed to its constructor in a public final
 * field.
 */
package unnamed;

public final class SessionBoundTask extends BaseProcessor {
    public final TaskTracker tracker;

    public SessionBoundTask(ChatViewModel2 chatViewModel, TaskTracker tracker, TaskConfig config, TaskCallback callback) {
        super();
        this.tracker = tracker;
    }
}
