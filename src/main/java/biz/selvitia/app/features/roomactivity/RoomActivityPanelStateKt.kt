/*
 * Creates a RoomActivityPanelState for a composable and keeps it polling while the screen is
 * visible.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.data.xmpp.XmppManager

@Composable
fun rememberRoomActivityPanel(
    roomJid: String,
    xmppManager: XmppManager,
    principal: String?,
    action: String,
): RoomActivityPanelState {
    val scope = rememberCoroutineScope()
    val owner = androidx.compose.ui.platform.LocalLifecycleOwner.current
    val connection = xmppManager.connection
    // If any key changes, including the manager's current connection, a new controller and service
    // are built on that recomposition.
    val controller = remember(roomJid, xmppManager, principal, connection, action) {
        RoomActivityPanelState(RoomActivityService(xmppManager, roomJid)::request, scope)
    }
    // Polling runs only while the lifecycle is at least STARTED. Stopping cancels the loop, and
    // starting again begins a new one on the same controller.
    LaunchedEffect(controller, owner.lifecycle, action) { owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { controller.poll(action) } }
    return controller
}
