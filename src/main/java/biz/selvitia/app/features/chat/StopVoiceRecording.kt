/*
 * Returns the recorder's file or null, and sendVoiceRecording treats null as an invalid recording.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.VoiceRecorder
import java.io.File

fun stopVoiceRecording(voiceRecorder: VoiceRecorder): File? {
    return voiceRecorder.stop()
}
