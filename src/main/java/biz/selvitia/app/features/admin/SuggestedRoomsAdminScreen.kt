package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Entry point that forwards its callbacks unchanged to the content composable.
 */
@Composable
fun SuggestedRoomsAdminScreen(
    manager: XmppManager,
    onBack: () -> Unit,
    onJoinRoom: (String) -> Unit,
) {
    // The same manager is given to both the wrapper and its content.
    AccountBoundAdminContent(manager = manager) {
        SuggestedRoomsAdminScreenContent(
            manager = manager,
            onBack = onBack,
            onJoinRoom = onJoinRoom,
        )
    }
}
