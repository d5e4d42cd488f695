/*
 * Shows a full-width container whose height depends on screen orientation, filled with one room
 * panel chosen by the current group activity. In landscape the container may use all available
 * height; in portrait its height is capped. A null activity shows the drawing panel; otherwise the
 * questions or drawing-relay panel is shown, and those two receive onClose.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import biz.selvitia.app.data.xmpp.XmppManager

import unnamed.DrawingOptions

@Composable
fun RoomActivitiesPanel(
    roomId: String,
    manager: XmppManager,
    nickname: String?,
    controller: DrawingRoomController,
    activity: RoomGroupActivity?,
    onClose: () -> Unit,
    fullWidth: Boolean,
    drawingOptions: DrawingOptions?,
) {
    val orientation = LocalConfiguration.current
    // Landscape here means the screen is wider than it is tall, so a square screen counts as
    // portrait.
    val landscape = orientation.screenWidthDp > orientation.screenHeightDp
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // In portrait the panel is capped at 280dp or 55% of the available height, whichever is smaller.
        val compactHeight = if (landscape) maxHeight else minOf(280.dp, maxHeight * .55f)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = compactHeight),
            contentAlignment = Alignment.TopStart,
        ) {
            when (activity) {
                // The drawing panel gets the controller and layout options but not onClose.
                null -> DrawingRoomPanel(controller, fullWidth, drawingOptions)
                RoomGroupActivity.Questions -> RoomQuestionsPanel(roomId, manager, nickname, onClose)
                RoomGroupActivity.DrawingRelay -> DrawingRelayPanel(roomId, manager, nickname, onClose)
            }
        }
    }
}
