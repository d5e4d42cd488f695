/*
 * Finishes a voice recording by stopping the recorder on the IO dispatcher and then clearing the
 * busy flag. It then either sends the returned file through the view model or shows a long error
 * toast when stop returned null.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.VoiceRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class VoiceRecordingSender(
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val voiceRecorder: VoiceRecorder,
    private val voiceBusy: MutableState<Boolean>
) {
    suspend fun sendRecording() {
        val file = withContext(Dispatchers.IO) { voiceRecorder.stop() }
        // This runs after stop returns, on both outcomes, so the busy flag is cleared before
        // anything is sent.
        voiceBusy.value = false
        if (file != null) {
            viewModel.sendFile(file)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.voice_recording_invalid),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
