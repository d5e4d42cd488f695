package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage
import androidx.compose.foundation.lazy.LazyListState

/**
 * Initial scroll + auto-follow heuristic on new-item vs mutation.
 *
 * Also drives the one-shot jump to [targetMessageId]: if it is in the
 * rendered list on the first scroll, scroll to it and set
 * [jumpHighlightedIdDelegate] so it can be highlighted.
 */
internal suspend fun scrollOnLatestMessageChange(
    latestMessageKey: Pair<Long, Long>?,
    targetMessageId: Long?,
    leadingChatItems: Int,
    listState: LazyListState,
    context: Context,
    viewModel: ChatViewModel,
    targetResolvedDelegate: State<Boolean>,
    historyWindowLoadingDelegate: State<Boolean>,
    pendingHistoryViewportDelegate: MutableState<HistoryViewportAnchor?>,
    isSearchingMessagesDelegate: MutableState<Boolean>,
    archiveSearchMatchDelegate: State<ChatMessage?>,
    uiMessagesDelegate: State<List<MessageUiModel>>,
    previousLatestMessageKeyDelegate: MutableState<Pair<Long, Long>?>,
    didInitialScrollDelegate: MutableState<Boolean>,
    followLatestDelegate: MutableState<Boolean>,
    jumpHighlightedIdDelegate: MutableState<Long?>,
    jumpSequenceDelegate: MutableIntState,
    isChatDisabledDelegate: State<Boolean>,
    newMessagesSinceScrollDelegate: MutableIntState,
    isBrowsingHistoryDelegate: State<Boolean>,
    isNearLatestDelegate: State<Boolean>,
) {
    // Wait until the target is resolved before the first scroll.
    if (!targetResolvedDelegate.value) return
    // Skip while the history window is loading or a viewport anchor is pending.
    if (historyWindowLoadingDelegate.value ||
        pendingHistoryViewportDelegate.value != null
    ) {
        return
    }

    // Leave the viewport to an active archive-search match.
    if (isSearchingMessagesDelegate.value &&
        archiveSearchMatchDelegate.value != null
    ) return

    if (uiMessagesDelegate.value.isEmpty()) return
    val previousLatestMessageKey = previousLatestMessageKeyDelegate.value
    // Recorded before the initial-scroll branches, so the first scroll sets the baseline. The
    // early returns above leave it unchanged, so a change made while gated is still seen
    // afterwards.
    previousLatestMessageKeyDelegate.value = latestMessageKey

    // With a target message in the rendered list, scroll to it once and
    // highlight it instead of jumping to the latest.
    if (targetMessageId != null && !didInitialScrollDelegate.value) {
        val targetIndex = lazyListIndexForMessage(
            messages = uiMessagesDelegate.value,
            messageId = targetMessageId,
            leadingItems = leadingChatItems
        )
        if (targetIndex >= 0) {
            // Stops the auto-follow in observeLatestMessageKey from pulling the list away from the
            // target.
            followLatestDelegate.value = false
            // Suspends until the next frame before scrolling.
            withFrameNanos { }
            listState.scrollToItem(targetIndex)
            jumpHighlightedIdDelegate.value = targetMessageId
            // Bumped on every jump, so a repeat jump to the same id still changes state.
            jumpSequenceDelegate.value += 1
            didInitialScrollDelegate.value = true
            return
        }

        // Target isn't in the rendered list. Fall back to latest and
        // tell the user.
        scrollToLatest(listState, leadingChatItems, uiMessagesDelegate, isChatDisabledDelegate)
        // Marked done even on a miss, so the fallback and the toast happen only once.
        didInitialScrollDelegate.value = true
        Toast.makeText(
            context,
            R.string.message_target_unavailable,
            Toast.LENGTH_SHORT
        ).show()
        return
    }

    if (!didInitialScrollDelegate.value) {
        scrollToLatest(listState, leadingChatItems, uiMessagesDelegate, isChatDisabledDelegate)
        didInitialScrollDelegate.value = true
        newMessagesSinceScrollDelegate.value = 0
        viewModel.markCurrentConversationRead()
        return
    }

    // Anything other than a new latest key with a non-smaller second component counts as a
    // mutation, e.g. an edit or resize of the current last item.
    val latestMessageKeyChanged = latestMessageKey != previousLatestMessageKey
    // A smaller second component than before, e.g. (4, 150) after (5, 200), is not treated as a
    // new message. A null key compares as 0, so it counts as kept.
    val previousMessageKept = previousLatestMessageKey != null && (latestMessageKey?.second ?: 0L) < previousLatestMessageKey.second
    if (latestMessageKeyChanged && !previousMessageKept) {
        val shouldRefollow = !isBrowsingHistoryDelegate.value &&
            (followLatestDelegate.value ||
                isNearLatestDelegate.value ||
                uiMessagesDelegate.value.last().message.isSentByMe)
        if (shouldRefollow) {
            followLatestDelegate.value = true
            scrollToLatest(listState, leadingChatItems, uiMessagesDelegate, isChatDisabledDelegate)
            newMessagesSinceScrollDelegate.value = 0
            viewModel.markCurrentConversationRead()
        } else if (!isBrowsingHistoryDelegate.value) {
            // Counts only while not browsing history.
            newMessagesSinceScrollDelegate.value += 1
        }
    } else if (followLatestDelegate.value && !isBrowsingHistoryDelegate.value) {
        scrollToLatest(listState, leadingChatItems, uiMessagesDelegate, isChatDisabledDelegate)
    }
}
