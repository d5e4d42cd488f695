/*
 * Settles a microphone permission need raised by the voice call state, either answering the
 * controller directly or asking the user.
 */
package biz.selvitia.app

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.runtime.State
import biz.selvitia.app.features.audio.VoiceCallControllerState
import androidx.core.content.ContextCompat

internal class VoiceCallPermissionCheck(
    private val activity: MainActivity,
    private val voiceCallState: State<VoiceCallControllerState>,
) {
    suspend operator fun invoke() {
        // Runs only while the call state reports that it waits on microphone access.
        if (!voiceCallState.value.microphonePermissionRequired) return
        val permissionState = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO,
        )
        // An existing grant is reported straight away, skipping the system dialog.
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            activity.voiceCallController.onMicrophonePermission(true)
        } else {
            activity.voiceCallMicrophonePermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
}
