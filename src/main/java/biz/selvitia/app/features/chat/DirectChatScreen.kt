/*
 * Composable that adds no UI of its own: it passes its model, back and profile callbacks, and
 * optional message ids straight into ChatConversationScaffold.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.Composable

@Composable
fun DirectChatScreen(
    model: ChatViewModel,
    onBack: () -> Unit,
    onProfile: () -> Unit,
    fromId: Long? = null,
    toId: Long? = null,
    onSend: (text: String, isSpoiler: Boolean) -> Unit,
    onTextChanged: (String) -> Unit,
    onSearch: (String) -> Unit,
    onClose: () -> Unit,
    onSubmit: (String) -> Unit = {},
) {
    // Each callback goes to a differently named scaffold parameter, so onSend becomes onOpenChat
    // and onTextChanged becomes onOpenContactDetails.
    ChatConversationScaffold(
        viewModel = model,
        onBack = onBack,
        onOpenRoomConfig = onProfile,
        anchorMessageId = fromId,
        replyToId = toId,
        onOpenChat = onSend,
        onOpenContactDetails = onTextChanged,
        onOpenAdminCommands = onSearch,
        onOpenRoster = onClose,
        onOpenDistinctionReview = onSubmit,
    )
}
