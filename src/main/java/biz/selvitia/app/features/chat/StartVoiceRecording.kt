/*
 * Starts recording into the destination file and returns the recorder's start result unchanged.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.VoiceRecorder
import java.io.File

internal fun startVoiceRecording(voiceRecorder: VoiceRecorder, destination: File): Boolean =
    voiceRecorder.start(destination)
