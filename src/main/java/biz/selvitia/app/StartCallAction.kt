/*
 * Wraps VoiceCallController.startCall as a callback taking the target JID.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

internal class StartCallAction(private val receiver: VoiceCallController) : (String) -> Unit {
    override fun invoke(targetJid: String) {
        receiver.startCall(targetJid)
    }
}
