/*
 * Connects MediaPlayer's prepared callback to Compose state. It keeps the duration, playing and
 * progress state objects. Once the player reports it is prepared, it passes them along with the
 * player to a static onPrepared helper that does the work.
 */
package biz.selvitia.app.features.security.ui;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MutableIntState durationState;
    public final MutableState playingState;
    public final MutableState progressState;

    /**
     * The parameter order differs from the field order. The first MutableState becomes
     * playingState, the int state becomes durationState, and the second MutableState becomes
     * progressState.
     */
    public AudioPreparedListener(MutableState mutableState, MutableIntState mutableIntState, MutableState mutableState2) {
        this.durationState = mutableIntState;
        this.playingState = mutableState;
        this.progressState = mutableState2;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VerifiedEncryptedAudioKt$VerifiedInlineAudio$1$1.onPrepared(this.durationState, this.playingState, this.progressState, mediaPlayer);
    }
}
