/*
 * Lets the voice call accept step be passed around as a plain callback.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

internal class AcceptVoiceCallAction(
    private val controller: VoiceCallController,
) : () -> Unit {
    override fun invoke() {
        controller.accept()
    }
}
