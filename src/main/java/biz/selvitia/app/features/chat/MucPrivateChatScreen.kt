/*
 * Shows a private room conversation by handing everything to ChatConversationScaffold.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.Composable

/**
 * Chat screen for MUC private conversations, built on [ChatConversationScaffold].
 */
@Composable
fun MucPrivateChatScreen(
    model: ChatViewModel,
    onBack: () -> Unit,
    onClose: () -> Unit,
    conversationId: Long? = null,
    onToggle: (conversationId: String, on: Boolean) -> Unit,
    onTextChanged: (String) -> Unit,
    onSubmit: (String) -> Unit,
    onRetry: () -> Unit,
) {
    // Each caller argument goes to the scaffold slot named beside it, so conversationId becomes
    // the anchor message id, and onToggle, onTextChanged, onSubmit and onRetry drive the chat,
    // participant, admin-command and roster actions.
    ChatConversationScaffold(
        viewModel = model,
        onBack = onBack,
        onOpenRoomConfig = onClose,
        anchorMessageId = conversationId,
        onOpenChat = onToggle,
        onOpenParticipant = onTextChanged,
        onOpenAdminCommands = onSubmit,
        onOpenRoster = onRetry,
    )
}
