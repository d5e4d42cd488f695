package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import unnamed.LazyMessageItem
import unnamed.SuspendAnimationScope

/** Keeps the list on the latest message while following it, whenever the last visible item changes. */
internal suspend fun observeLatestMessageKey(
    listState: SuspendAnimationScope,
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
                !listState.scrollState.isScrolling
            ) {
                scrollToLatest(listState, leadingChatItems, uiMessagesDelegate, isChatDisabledDelegate)
            }
        }
}

private fun SuspendAnimationScope.lastMessageKey(): Pair<Any, Int>? {
    val lastItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return null
    // Throws ClassCastException if a visible item is not a LazyMessageItem. Returns null when
    // nothing is visible.
    lastItem as LazyMessageItem
    return lastItem.id to lastItem.createdAt
}
