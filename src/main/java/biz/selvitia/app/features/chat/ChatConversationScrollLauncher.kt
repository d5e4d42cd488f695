package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import unnamed.ChatListItem
import unnamed.ChatListState
import unnamed.ChatMediaSource
import unnamed.ChatMessageItem

internal class ChatConversationScrollLauncher(
    private val listState: ChatMediaSource,
    private val didInitialScroll: MutableState<Boolean>,
    private val followLatest: MutableState<Boolean>,
    private val isBrowsingHistory: State<Boolean>,
    private val historyWindowLoading: State<Boolean>,
    private val leadingChatItems: Int,
    private val uiMessages: State<List<MessageUiModel>>,
    private val isChatDisabled: State<Boolean>,
) {
    suspend fun run() {
        snapshotFlow {
            val state = listState.currentState() as ChatListState
            state.items.lastOrNull<ChatListItem>()?.let { lastItem ->
                val message = lastItem as ChatMessageItem
                message.messageKey to message.sequence
            }
        }
            .distinctUntilChanged()
            .collect(
                ChatConversationHistoryCollector(
                    listState = listState,
                    didInitialScroll = didInitialScroll,
                    followLatest = followLatest,
                    isBrowsingHistory = isBrowsingHistory,
                    historyWindowLoading = historyWindowLoading,
                    leadingChatItems = leadingChatItems,
                    uiMessages = uiMessages,
                    isChatDisabled = isChatDisabled,
                ),
            )
    }
}
