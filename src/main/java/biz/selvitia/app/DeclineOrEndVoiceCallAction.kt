/*
 * Lets the decline-or-end call step be passed around as a plain callback.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

internal class DeclineOrEndVoiceCallAction(
    private val controller: VoiceCallController,
) : () -> Unit {
    override fun invoke() {
        controller.declineOrEnd()
    }
}
