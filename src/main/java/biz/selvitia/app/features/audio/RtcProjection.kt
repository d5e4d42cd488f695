package biz.selvitia.app.features.audio

// Re-projects the RTC state of a call that is connecting, connected or reconnecting.
internal class RtcProjection(private val controller: VoiceCallController) {

    suspend operator fun invoke(stageState: LiveKitStageState) {
        // Nothing is projected without a current call, and calls in any other status are left
        // untouched.
        val call = controller.mutableState.value.call ?: return
        if (call.status in setOf(
                VoiceCallStatus.Connecting,
                VoiceCallStatus.Connected,
                VoiceCallStatus.Reconnecting
            )
        ) {
            controller.projectRtc(call)
        }
    }


}
