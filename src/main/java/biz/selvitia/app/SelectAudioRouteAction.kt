/*
 * Wraps the call controller's audio route selection as a function value, forwarding each chosen
 * route unchanged.
 */
package biz.selvitia.app

import biz.selvitia.app.features.audio.StageAudioRoute
import biz.selvitia.app.features.audio.VoiceCallController

internal class SelectAudioRouteAction(
    private val controller: VoiceCallController,
) : (StageAudioRoute) -> Unit {
    override fun invoke(route: StageAudioRoute) {
        controller.selectAudioRoute(route)
    }
}
