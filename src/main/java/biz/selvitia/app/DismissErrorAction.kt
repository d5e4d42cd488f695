/*
 * Adapts a VoiceCallController into a no-argument function that calls its dismissError method.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

private class DismissErrorAction(
    private val receiver: VoiceCallController,
) : () -> Unit {

    override fun invoke() {
        receiver.dismissError()
    }
}
