/*
 * Closes the occupants drawer, then opens the room profile in a group chat, or otherwise the
 * contact details for the chat's JID.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState

private suspend fun openProfileAfterDrawerClose(
    viewModel: ChatViewModel,
    onOpenRoomProfile: () -> Unit,
    onContactDetails: (String) -> Unit,
    drawerState: DrawerState,
) {
    // Close the occupants drawer before navigating.
    closeOccupantsDrawerForNavigation(drawerState)
    if (viewModel.isGroupChat) {
        onOpenRoomProfile()
    } else {
        onContactDetails(viewModel.contactJid)
    }
}
