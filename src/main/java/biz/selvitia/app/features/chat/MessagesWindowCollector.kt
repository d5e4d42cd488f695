package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.prepareVisibleEncryptedMessages
import biz.selvitia.app.features.chat.model.ChatMessage

import kotlin.jvm.internal.Ref

/**
 * Prepares encrypted messages of each history window and tracks the ids of the last window.
 * After the first window only messages not seen in the previous window are prepared.
 */
internal class MessagesWindowCollector(
    private val preparedWindow: Ref.BooleanRef,
    private val viewModel: ChatViewModel,
) {
    /**
     * The first window prepares every message. Later windows prepare only ids missing from the
     * previous window.
     */
    suspend operator fun invoke(window: List<ChatMessage>) {
        if (!preparedWindow.element) {
            viewModel.xmppManager.prepareVisibleEncryptedMessages(window)
            preparedWindow.element = true
        } else {
            val knownMessageIds = HashSet(viewModel.messagesSnapshotIds)
            val prependedWindow = window.filter { message -> message.id !in knownMessageIds }
            if (prependedWindow.isNotEmpty()) {
                // The extra argument 2 is passed only for prepended messages, never for the first
                // window.
                viewModel.xmppManager.prepareVisibleEncryptedMessages(prependedWindow, 2)
            }
        }
        viewModel.historyWindowFailed.value = false
        val snapshotIds = window.map { message -> message.id }
        // Loading ends only when a window repeats the previous ids exactly, in the same order.
        if (snapshotIds == viewModel.messagesSnapshotIds) {
            viewModel.historyWindowLoading.value = false
        }
        // Stored after the comparison, so the next window is compared with this one.
        viewModel.messagesSnapshotIds = snapshotIds
    }
}
