/*
 * Delegates straight to the recorder's cancel call, with no state checks.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.VoiceRecorder

internal fun cancelStartedVoiceRecording(voiceRecorder: VoiceRecorder) {
    voiceRecorder.cancel()
}
