package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ChatMediaSource

internal class ChatConversationHistoryCollector(
    private val listState: ChatMediaSource,
    private val didInitialScroll: MutableState<Boolean>,
    private val followLatest: MutableState<Boolean>,
    private val isBrowsingHistory: State<Boolean>,
    private val historyWindowLoading: State<Boolean>,
    private val leadingChatItems: Int,
    private val uiMessages: State<List<MessageUiModel>>,
    private val isChatDisabled: State<Boolean>,
) : FlowCollector<Pair<Any?, Int>?> {
    override suspend fun emit(value: Pair<Any?, Int>?) {
        if (
            didInitialScroll.value &&
            followLatest.value &&
            !isBrowsingHistory.value &&
            !historyWindowLoading.value &&
            !listState.scrollState.isScrollInProgress
        ) {
            scrollToLatest(listState, leadingChatItems, uiMessages, isChatDisabled)
        }
    }
}
