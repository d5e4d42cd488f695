@file:JvmName("ChatHistoryScrollPolicyKt")

package biz.selvitia.app.features.chat

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

suspend fun restoreHistoryViewport(
    state: LazyListState,
    messages: List<MessageUiModel>,
    anchor: HistoryViewportAnchor,
    leadingItems: Int,
) {
    val byIdIndex = lazyListIndexForMessage(
        messages = messages,
        messageId = anchor.messageId,
        leadingItems = leadingItems,
    )
    // Without a matching message, fall back to where the anchor's timestamp would be inserted.
    val fallbackIndex = if (byIdIndex < 0) anchor.timestamp?.toLong()?.let { timestamp ->
        val messageIndex = messages.indexOfFirst { uiModel ->
            uiModel.message.timestamp > timestamp ||
                uiModel.message.timestamp == timestamp && uiModel.message.id > anchor.messageId
        }.let { insertionIndex ->
            if (insertionIndex < 0) messages.lastIndex else insertionIndex
        }
        // Negative only for an empty list, since lastIndex is then -1.
        messageIndex.takeIf { it >= 0 }?.let { it + leadingItems }
    } else null

    // The id match wins over the timestamp fallback; with neither, the viewport is left unchanged.
    val targetIndex = byIdIndex.takeIf { it >= 0 } ?: fallbackIndex?.takeIf { it >= 0 } ?: return
    withFrameNanos { }
    state.scrollToItem(targetIndex, anchor.offset)
}

/**
 * Waits (up to one second) for the list to hold the expected number of items, scrolls to the
 * last one and then scrolls further if that item still ends past the viewport.
 */
suspend fun revealLatestChatItem(state: LazyListState, expectedCount: Int) {
    withFrameNanos { }
    // On timeout the reveal still goes ahead with whatever item count the layout has.
    withTimeoutOrNull(1_000L) {
        snapshotFlow {
            state.layoutInfo.totalItemsCount
        }.first { count -> count >= expectedCount }
    }
    val index = state.layoutInfo.totalItemsCount - 1
    // An empty list leaves nothing to reveal.
    if (index < 0) return

    state.animateScrollToItem(index)

    // Let one frame pass so the layout info reflects the new scroll position.
    withFrameNanos { }
    val revealLayout = state.layoutInfo
    val latestItem = revealLayout.visibleItemsInfo.lastOrNull { item -> item.index == index }
        ?: return
    val latestItemEnd = latestItem.offset + latestItem.size
    // Positive when the item's end lies past the viewport length; e.g. end 1200 with viewport
    // 0..1000 scrolls 200 more.
    val delta = latestItemEnd - (revealLayout.viewportEndOffset -
        revealLayout.viewportStartOffset)
    if (delta > 0) {
        state.animateScrollBy(delta.toFloat())
    }
}
