/*
 * Reacts to each LiveKit state emission. It reports the feature to the speaking intent, copies
 * listening mute into the UI state when the emission belongs to this live stage's media room, and
 * cancels the stage microphone intent on a capture conflict or a call.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.flow.FlowCollector

internal class LiveKitStateCollector(
    private val controller: RoomAudioStageController
) : FlowCollector<LiveKitStageState> {
    override suspend fun emit(state: LiveKitStageState) {
        controller.speakingIntent.observeFeature(state.feature)
        val stage = controller.mutableState.value.stage
        // The part of mediaAccount before '@' and the stage together name the media room. With no
        // account, the mute is not copied.
        val local = controller.mediaAccount?.substringBefore('@')
        if (stage?.live == true &&
            local != null &&
            state.feature == AudioFeature.Stage &&
            state.roomName == StageMediaScope.roomName(local, stage)
        ) {
            controller.mutableState.value =
                controller.mutableState.value.copy(
                    listeningMuted = state.listeningMuted
                )
        }
        if (state.error == "audio_capture_in_use") {
            controller.speakingIntent.clear()
            controller.liveKit.cancelStageMicrophoneIntent()
        }
        // A call taking over LiveKit cancels any pending stage microphone intent.
        if (state.feature == AudioFeature.Call) {
            controller.liveKit.cancelStageMicrophoneIntent()
        }
    }
}
