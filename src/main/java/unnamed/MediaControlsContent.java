/*
 * Composable content lambda that renders media playback controls from a captured title, toggle
 * callback, show flag and visible state. kind picks the full controls when it is 0 and the compact
 * variant for any other value. The composer and change flags come from the caller at invoke time.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MediaControlsContent implements Function2 {
    public final int kind;
    public final boolean showControls;
    public final Function1 onToggle;
    public final String title;
    public final MutableState visibleState;

    public MediaControlsContent(String title, Function1 function1, boolean showControls, MutableState visibleState, int kind) {
        this.kind = kind;
        this.title = title;
        this.onToggle = function1;
        this.showControls = showControls;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke(Object innerComposer, Object changed) {
        // Compose passes the change flags as a boxed Integer. They are unboxed and forwarded
        // unchanged.
        int changedFlags = ((Integer) changed).intValue();
        switch (this.kind) {
            case 0:
                return MediaPlaybackControlsKt.controlsContent(this.title, this.onToggle, this.showControls, this.visibleState, (Composer) innerComposer, changedFlags);
            default:
                return MediaPlaybackControlsKt.compactControlsContent(this.title, this.onToggle, this.showControls, this.visibleState, (Composer) innerComposer, changedFlags);
        }
    }
}
