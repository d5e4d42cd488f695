package biz.selvitia.app.features.audio

/**
 * Maps the user's audio preferences to decisions on incoming calls and
 * stage participation.
 */
internal object AudioUserPrivacy {
    fun stageActive(roomActive: Boolean, stagesEnabled: Boolean): Boolean {
        return roomActive && stagesEnabled
    }

    fun incomingAction(status: VoiceCallStatus, callsEnabled: Boolean): IncomingAction {
        // Only Incoming calls get a decision; every other status is ignored whatever the setting.
        if (status != VoiceCallStatus.Incoming) return IncomingAction.Ignore
        return when (callsEnabled) {
            true -> IncomingAction.Show
            // With calls disabled, an incoming call is declined rather than left unanswered.
            false -> IncomingAction.Decline
        }
    }

    enum class IncomingAction { Show, Decline, Ignore }
}
