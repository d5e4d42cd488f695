/*
 * Cleanup handle for a Compose DisposableEffect: dispose detaches the listener from the player,
 * and does nothing when the player is null.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerListenerDisposable(
    private val player: ExoPlayer?,
    private val listener: PlayerStateListener,
) : DisposableEffectResult {
    override fun dispose() {
        player?.removeListener(listener)
    }
}
