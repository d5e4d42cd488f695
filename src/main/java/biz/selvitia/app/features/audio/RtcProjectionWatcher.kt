package biz.selvitia.app.features.audio

/**
 * Projects LiveKit stage state ([LiveKitStageState]) onto the visible
 * call, but only while its status is still Connecting/Connected/Reconnecting,
 * so a later RTC event never overrides any other status.
 */
internal class RtcProjectionWatcher(private val controller: VoiceCallController) {

    suspend fun invoke(state: LiveKitStageState) {
        (controller.mutableState.value as VoiceCallControllerState).call?.takeIf {
            // With no call, or any other status, nothing is projected. The status is checked
            // against this one read of the state.
            it.status in setOf(VoiceCallStatus.Connecting, VoiceCallStatus.Connected, VoiceCallStatus.Reconnecting)
        }?.let { controller.projectRtc(it) }
    }
}
