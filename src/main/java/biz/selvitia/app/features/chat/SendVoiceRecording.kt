/*
 * Stops the recorder on the IO dispatcher, clears the busy flag, then sends the file or shows a
 * long toast if none came back.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.VoiceRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendVoiceRecording(
    viewModel: ChatViewModel,
    context: Context,
    voiceRecorder: VoiceRecorder,
    isVoiceBusy: androidx.compose.runtime.MutableState<Boolean>,
) {
    val file = withContext(Dispatchers.IO) {
        stopVoiceRecording(voiceRecorder)
    }
    // Runs back on the caller's dispatcher and before the branch, so the busy flag resets whether
    // or not a file was returned.
    isVoiceBusy.value = false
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
