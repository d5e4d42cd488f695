/*
 * Callable that passes a video URL to the shared playback controller, with the screen's
 * capture-protection flag and the view model's contactJid.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.GlobalVideoPlayback

class OpenVideoAction(
private val captureProtected: Boolean,
private val viewModel: ChatViewModel
) : (String) -> Unit {
    override fun invoke(url: String) {
        GlobalVideoPlayback.open(url, captureProtected, viewModel.contactJid)
    }
}
