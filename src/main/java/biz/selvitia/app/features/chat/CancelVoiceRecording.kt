/*
 * Delegates straight to the recorder's cancel, the same call cancelStartedVoiceRecording makes.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.VoiceRecorder

internal fun cancelVoiceRecording(voiceRecorder: VoiceRecorder) {
    voiceRecorder.cancel()
}
