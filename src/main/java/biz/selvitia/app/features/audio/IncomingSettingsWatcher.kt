package biz.selvitia.app.features.audio

import biz.selvitia.app.data.local.AppSettings

/**
 * Applies a settings-driven change to the incoming-call gate
 * (`incomingVoiceCallsEnabled`) to the current UI state. When
 * [AudioUserPrivacy.incomingAction] decides to decline, the ringtone
 * is stopped and the call is declined or ended.
 */
internal class IncomingSettingsWatcher(private val controller: VoiceCallController) {

    /**
     * @param settings each stored-settings emission from [SettingsFlowWatcher].
     */
    suspend fun invoke(settings: AppSettings) {
        // Stored before the decision below, so incomingAction and later incoming calls both see
        // the new gate value.
        controller.incomingVoiceCallsEnabled = settings.incomingVoiceCallsEnabled
        val call = (controller.mutableState.value as VoiceCallControllerState).call
        // With no call, a null status is passed through.
        if (AudioUserPrivacy.incomingAction(call?.status, controller.incomingVoiceCallsEnabled) == AudioUserPrivacy.IncomingAction.Decline) {
            // Stop the ringtone before declining, so it does not keep playing during declineOrEnd.
            controller.stopIncomingRingtone()
            controller.declineOrEnd()
        }
    }
}
