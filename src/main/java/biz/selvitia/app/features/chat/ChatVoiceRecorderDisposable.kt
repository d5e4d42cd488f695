/*
 * Acts as the DisposableEffect teardown result: on dispose it removes the lifecycle observer, then
 * calls hide with the shared visibility token and view model, then cancels the voice recorder.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.DisposableEffectResult
import biz.selvitia.app.core.util.media.VoiceRecorder
import kotlin.jvm.internal.Ref
import unnamed.LifecycleObserver
import unnamed.LifecycleOwner

class ChatVoiceRecorderDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver,
    private val voiceRecorder: VoiceRecorder,
    private val visibilityToken: Ref.ObjectRef<Any?>,
    private val viewModel: ChatViewModel,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        hide(visibilityToken, viewModel)
        voiceRecorder.cancel()
    }
}
