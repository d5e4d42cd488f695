/*
 * Opens a video URL through GlobalVideoPlayback, passing the fixed captureProtected flag and the
 * view model's contactJid.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.GlobalVideoPlayback

private class VideoOpenAction(
    private val captureProtected: Boolean,
    private val viewModel: ChatViewModel
) : (String) -> Unit {
    override fun `invoke`(videoUrl: String) {
        // contactJid is read at each call, not when the action is created.
        GlobalVideoPlayback.open(videoUrl, captureProtected, viewModel.contactJid)
    }
}
