package biz.selvitia.app.core.util.media

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.min

import biz.selvitia.app.core.security.ProtectWindow
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.components.FullScreenVideoPlayer
import biz.selvitia.app.features.chat.components.rememberVisibleMediaHeight
import biz.selvitia.app.features.viewonce.rememberChatCaptureProtection

@Composable
internal fun GlobalVideoHost(manager: XmppManager? = null) {
    // Nothing is drawn while no video URL is set, and any earlier window protection from this host
    // stops applying.
    val url = GlobalVideoPlayback.url ?: return
    // Role-aware capture protection when a manager is available;
    // otherwise the flag captured at launch.
    val roleProtected = GlobalVideoPlayback.sourceJid
        ?.takeIf { manager != null }
        ?.let { jid ->
            rememberChatCaptureProtection(
                requireNotNull(manager),
                jid,
                GlobalVideoPlayback.captureProtected,
            )
        }
    // Falls back to the launch-time flag when there is no manager or no source JID.
    val protected = roleProtected ?: GlobalVideoPlayback.captureProtected
    ProtectWindow(protected)
    // Clamp the player's height to the chat's visible media height.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val anchoredMax = rememberVisibleMediaHeight()
        // With a maxHeight of 800dp and a visible media height of 600dp, the player gets 600dp.
        val effectiveMax = min(maxHeight, anchoredMax)
        // Keyed by URL so a new video gets a fresh player.
        key(url) {
            FullScreenVideoPlayer(
                videoUrl = url,
                onClose = { GlobalVideoPlayback.close() },
                screenWidth = maxWidth.value.toInt(),
                screenHeight = effectiveMax.value.toInt(),
                viewer = protected,
            )
        }
    }
}
