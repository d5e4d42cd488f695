/*
 * Stores each message list's ids as the model's snapshot and clears the window-failure flag.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

private class ChatViewModelSnapshotLambda(
    private val model: ChatViewModel,
) : suspend (List<ChatMessage>) -> Unit {
    override suspend operator fun invoke(messages: List<ChatMessage>) {
        model.historyWindowFailed.value = false
        val snapshotIds = messages.map(ChatMessage::id)
        // Loading ends only on an exact repeat. For example, [1, 2] followed by [1, 2] ends it,
        // but [1, 2] followed by [2, 1] does not.
        if (snapshotIds == model.messagesSnapshotIds) {
            model.historyWindowLoading.value = false
        }
        model.messagesSnapshotIds = snapshotIds
    }
}
