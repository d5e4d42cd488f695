/*
 * A no-argument callback that captures a player, a play-when-ready flag and three Compose states,
 * and passes all five to a MediaPlaybackControlsKt function when invoked. The variant picks the
 * target: 0 calls handlePlaybackAction and any other value calls refreshPlaybackState, each with
 * the same arguments in the same order.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;

import kotlin.jvm.functions.Function0;

public final class PlaybackControlsLambda implements Function0 {
    // Selects which playback controls callback this instance forwards to.
    public final int variant;
    public final MutableFloatState progressState;
    public final MutableState visibleState;
    public final MutableLongState positionState;
    public final ExoPlayer player;
    public final boolean playWhenReady;

    /**
     * The variant comes last in the parameter list, but no other field depends on it, so one class
     * serves both callbacks.
     */
    public PlaybackControlsLambda(boolean playWhenReady, ExoPlayer player, MutableLongState positionState, MutableFloatState progressState, MutableState visibleState, int variant) {
        this.variant = variant;
        this.playWhenReady = playWhenReady;
        this.player = player;
        this.positionState = positionState;
        this.progressState = progressState;
        this.visibleState = visibleState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                MutableFloatState progressState = this.progressState;
                MutableState visibleState = this.visibleState;
                // The target's return value becomes the result of invoke.
                return MediaPlaybackControlsKt.handlePlaybackAction(this.playWhenReady, this.player, this.positionState, progressState, visibleState);
            default:
                MutableFloatState progressState2 = this.progressState;
                MutableState visibleState2 = this.visibleState;
                return MediaPlaybackControlsKt.refreshPlaybackState(this.playWhenReady, this.player, this.positionState, progressState2, visibleState2);
        }
    }
}
