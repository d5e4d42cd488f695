/*
 * Lets the call controller's mute toggle be passed as a plain callback.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

internal class ToggleMuteAction(
    private val controller: VoiceCallController,
) : () -> Unit {
    override fun invoke() {
        controller.toggleMute()
    }
}
