/*
 * Handles the occupants drawer first, then opens the room profile for group chats or the contact's
 * details otherwise.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState

internal suspend fun chatConversationOpenRoomOrContactAction(
    viewModel: ChatViewModel,
    onOpenRoomProfile: () -> Unit,
    onContactDetails: (String) -> Unit,
    drawerState: DrawerState,
) {
    // Runs before either navigation call.
    chatConversationCloseOccupantsDrawerForNavigation(drawerState)
    if (viewModel.isGroupChat) {
        onOpenRoomProfile()
    } else {
        onContactDetails(viewModel.contactJid)
    }
}
