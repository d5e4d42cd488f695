package biz.selvitia.app.features.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

/** List index of the message with [messageId], counting [leadingItems] items before the messages; -1 when absent. */
internal fun lazyListIndexForMessage(messages: List<MessageUiModel>, messageId: Long, leadingItems: Int): Int {
    val index = messages.indexOfFirst { it.message.id == messageId }
    return if (index < 0) -1 else index + leadingItems
}

/** Reveals the latest item: the leading items, the messages and, while the chat is disabled, its notice row. */
internal suspend fun scrollToLatest(
    listState: LazyListState,
    leadingChatItems: Int,
    uiMessages: State<List<MessageUiModel>>,
    isChatDisabled: State<Boolean>,
) {
    val expectedCount = leadingChatItems + uiMessages.value.size + if (isChatDisabled.value) 1 else 0
    revealLatestChatItem(listState, expectedCount)
}
