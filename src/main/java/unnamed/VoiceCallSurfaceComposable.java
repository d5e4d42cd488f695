/*
 * Composable lambda that renders either the mute button content or the end-call button content for
 * a voice call state.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.audio.VoiceCallSurfaceKt;
import biz.selvitia.app.features.audio.VoiceCallUiState;

import kotlin.jvm.functions.Function2;

public final class VoiceCallSurfaceComposable implements Function2 {
    public final VoiceCallUiState state;
    public final int kind;

    public VoiceCallSurfaceComposable(VoiceCallUiState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The composer is cast to Composer and the change flags are unboxed from Integer. Kind 0
        // renders mute, and any other kind renders end call.
        switch (this.kind) {
            case 0:
                return VoiceCallSurfaceKt.muteButtonContent(this.state, (Composer) composer, ((Integer) changed).intValue());
            default:
                return VoiceCallSurfaceKt.endCallButtonContent(this.state, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
