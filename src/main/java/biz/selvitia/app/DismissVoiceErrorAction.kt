/*
 * Lets clearing the voice call error be passed as a plain callback.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.VoiceCallController

internal class DismissVoiceErrorAction(
    private val controller: VoiceCallController,
) : () -> Unit {
    override fun invoke() {
        controller.dismissError()
    }
}
