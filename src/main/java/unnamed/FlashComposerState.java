/*
 * Launcher callback that forwards each result it receives to the launcher held by a shared
 * LauncherHolder. The holder is read at call time, so the launcher may be assigned after this
 * object is created.
 */
package unnamed;

import androidx.compose.runtime.State;

public final class FlashComposerState extends LauncherCallback {
    public final LauncherHolder launcherHolder;
    public final State stateHolder;

    public FlashComposerState(LauncherHolder launcherHolder, State state) {
        this.launcherHolder = launcherHolder;
        this.stateHolder = state;
    }

    @Override
    public final void onResult(Object obj) {
        ActivityLauncher activityLauncher = this.launcherHolder.launcher;
        // If no launcher has been set yet, an illegal state is reported instead of launching.
        if (activityLauncher != null) {
            activityLauncher.launch(obj);
        } else {
            ThrowHelper.throwIllegalStateMessage("Launcher has not been initialized");
        }
    }
}
