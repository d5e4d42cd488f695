/*
 * Copies both settings flags onto the controller, refreshes alerts with them, then stops the
 * ringtone and declines the current call when the privacy rule answers Decline.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.data.local.AppSettings

// Applies changed call and notification settings; declines a ringing call
// when incoming calls have been turned off.
internal class SettingsApply(private val controller: VoiceCallController) {

    suspend operator fun invoke(settings: AppSettings) {
        // Flags are stored first so the alert update and decline check below read the new values.
        controller.incomingVoiceCallsEnabled = settings.incomingVoiceCallsEnabled
        controller.notificationsEnabled = settings.notificationsEnabled
        controller.alerts.update(
            accountJid = controller.manager.authenticatedUserJid.value,
            call = controller.mutableState.value.call,
            incomingEnabled = controller.notificationsEnabled &&
                controller.incomingVoiceCallsEnabled
        )
        val call = controller.mutableState.value.call
        // With no call, a null status is passed on to incomingAction.
        val action = AudioUserPrivacy.incomingAction(
            callStatus = call?.status,
            incomingEnabled = controller.incomingVoiceCallsEnabled
        )
        if (action == AudioUserPrivacy.IncomingAction.Decline) {
            controller.stopIncomingRingtone()
            controller.declineOrEnd()
        }
    }


}
