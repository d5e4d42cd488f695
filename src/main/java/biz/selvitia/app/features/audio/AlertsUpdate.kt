/*
 * Forwards each controller state to the call alerts with the signed-in account and current call.
 */
package biz.selvitia.app.features.audio

// Keeps the call alerts in step with every controller state change.
internal class AlertsUpdate(private val controller: VoiceCallController) {

    suspend operator fun invoke(state: VoiceCallControllerState) {
        // Incoming alerts stay off while busy; the request indicator needs busy plus
        // showRequestFeedback.
        controller.alerts.update(
            accountJid = controller.manager.authenticatedUserJid.value,
            call = state.call,
            incomingEnabled = controller.notificationsEnabled &&
                controller.incomingVoiceCallsEnabled &&
                !state.busy,
            requestActive = state.busy && state.showRequestFeedback
        )
    }


}
