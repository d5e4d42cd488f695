/*
 * Cleanup handle for a Compose DisposableEffect: dispose detaches the observer from the owner's
 * lifecycle, then releases the YouTube session if one was given.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver,
    private val youtubeSession: YouTubePlaybackSession?,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        youtubeSession?.release()
    }
}
