/*
 * Adapts a VoiceCallController into a no-argument function that calls its accept method.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

private class AcceptCallAction(
    private val receiver: VoiceCallController,
) : () -> Unit {

    override fun invoke() {
        receiver.accept()
    }
}
