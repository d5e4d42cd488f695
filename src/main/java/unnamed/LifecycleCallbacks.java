/*
 * Receives the six lifecycle events create, start, resume, pause, stop and destroy, and each one
 * is passed a ComposeViewTag.
 */
package unnamed;

public interface LifecycleCallbacks extends LifecycleListener {
    void onCreate(ComposeViewTag composeViewTag);

    void onDestroy(ComposeViewTag composeViewTag);

    void onPause(ComposeViewTag composeViewTag);

    void onResume(ComposeViewTag composeViewTag);

    void onStart(ComposeViewTag composeViewTag);

    void onStop(ComposeViewTag composeViewTag);
}
