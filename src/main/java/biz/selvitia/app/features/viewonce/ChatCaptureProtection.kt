/*
 * Decides whether screen capture should be blocked for a chat by combining a caller flag with a
 * per-target setting from the privacy service, checked again every ten seconds while the screen is
 * resumed.
 */
package biz.selvitia.app.features.viewonce

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun rememberChatCaptureProtection(manager: XmppManager, target: String, alwaysProtected: Boolean): Boolean {
    val jid by manager.authenticatedUserJid.collectAsState()
    val epoch by manager.privacyService.captureEpoch.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // The state restarts when the manager, target, signed-in account or lifecycle changes, or when
    // the capture epoch changes. Each restart sets it back to protected before checking again.
    val protected by key(manager, target, jid, lifecycle) {
        produceState(initialValue = true, key1 = epoch) {
            value = true
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                value = true
                // Poll the remote setting while resumed; anything but an explicit false counts as protected.
                while (isActive) {
                    value = manager.privacyService.captureProtected(target) != false
                    delay(10_000)
                }
            }
        }
    }
    // Protection applies if either source asks for it.
    return alwaysProtected || protected
}
