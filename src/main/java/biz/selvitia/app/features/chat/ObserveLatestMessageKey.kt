package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.foundation.lazy.LazyListState

/** Keeps the list on the latest message while following it, whenever the last visible item changes. */
internal suspend fun observeLatestMessageKey(
    listState: LazyListState,
    didInitialScrollDelegate: MutableState<Boolean>,
    followLatestDelegate: MutableState<Boolean>,
    isBrowsingHistoryDelegate: State<Boolean>,
    historyWindowLoadingDelegate: State<Boolean>,
    leadingChatItems: Int,
    uiMessagesDelegate: State<List<MessageUiModel>>,
    isChatDisabledDelegate: State<Boolean>
) {
    snapshotFlow { listState.lastMessageKey() }
        .distinctUntilChanged()
        .collect {
            // Skips while the user is scrolling, before the initial scroll and during history
            // loads, so a manual drag or an anchored load is not overridden.
            if (didInitialScrollDelegate.value &&
                followLatestDelegate.value &&
                !isBrowsingHistoryDelegate.value &&
                !historyWindowLoadingDelegate.value &&
                !listState.isScrollInProgress
            ) {
                scrollToLatest(listState, leadingChatItems, uiMessagesDelegate, isChatDisabledDelegate)
            }
        }
}

private fun LazyListState.lastMessageKey(): Pair<Any, Int>? {
    val lastItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return null
    // Returns null when nothing is visible.
    return lastItem.key to lastItem.index
}
