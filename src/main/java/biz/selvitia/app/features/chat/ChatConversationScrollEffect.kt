package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage
import unnamed.ChatMediaSource

internal class ChatConversationScrollEffect(
    private val latestMessageKey: Pair<Long, Long>?,
    private val targetMessageId: Long?,
    private val leadingChatItems: Int,
    private val listState: ChatMediaSource,
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val targetResolved: State<Boolean>,
    private val historyWindowLoading: State<Boolean>,
    private val pendingHistoryViewport: MutableState<HistoryViewportAnchor?>,
    private val isSearchingMessages: MutableState<Boolean>,
    private val archiveSearchMatch: State<ChatMessage?>,
    private val uiMessages: State<List<MessageUiModel>>,
    private val previousLatestMessageKey: MutableState<Pair<Long, Long>?>,
    private val didInitialScroll: MutableState<Boolean>,
    private val followLatest: MutableState<Boolean>,
    private val jumpHighlightedId: MutableState<Long?>,
    private val jumpSequence: MutableIntState,
    private val isChatDisabled: State<Boolean>,
    private val newMessagesSinceScroll: MutableIntState,
    private val isBrowsingHistory: State<Boolean>,
    private val isNearLatest: State<Boolean>,
) {
    suspend fun run() {
        if (
            !targetResolved.value ||
            historyWindowLoading.value ||
            pendingHistoryViewport.value != null ||
            (isSearchingMessages.value && archiveSearchMatch.value != null) ||
            uiMessages.value.isEmpty()
        ) {
            return
        }
        val previousLatestKey = previousLatestMessageKey.value
        previousLatestMessageKey.value = latestMessageKey
        when {
            targetMessageId != null && !didInitialScroll.value -> {
                val targetIndex = uiMessages.value.lazyListIndexForMessage(
                    targetMessageId = targetMessageId,
                    leadingChatItems = leadingChatItems,
                )
                if (targetIndex < 0) {
                    scrollToLatest(listState, leadingChatItems, uiMessages, isChatDisabled)
                    didInitialScroll.value = true
                    Toast.makeText(
                        context,
                        R.string.message_target_unavailable,
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                followLatest.value = false
                withFrameNanos {}
                listState.scrollToIndex(targetIndex)
                jumpHighlightedId.value = targetMessageId
                jumpSequence.intValue++
                didInitialScroll.value = true
            }

            !didInitialScroll.value -> {
                scrollToLatest(listState, leadingChatItems, uiMessages, isChatDisabled)
                didInitialScroll.value = true
                newMessagesSinceScroll.intValue = 0
                viewModel.markCurrentConversationRead()
            }

            latestMessageKey != previousLatestKey -> {
                val insertedAtTop = previousLatestKey != null &&
                    (latestMessageKey?.second ?: 0L) < previousLatestKey.second
                if (!insertedAtTop) {
                    val shouldFollowLatest = !isBrowsingHistory.value &&
                        (
                            followLatest.value ||
                                isNearLatest.value ||
                                uiMessages.value.last().message.isSentByMe
                            )
                    if (shouldFollowLatest) {
                        followLatest.value = true
                        scrollToLatest(listState, leadingChatItems, uiMessages, isChatDisabled)
                        newMessagesSinceScroll.intValue = 0
                        viewModel.markCurrentConversationRead()
                    } else if (!isBrowsingHistory.value) {
                        newMessagesSinceScroll.intValue = newMessagesSinceScroll.intValue + 1
                    }
                } else if (followLatest.value && !isBrowsingHistory.value) {
                    scrollToLatest(listState, leadingChatItems, uiMessages, isChatDisabled)
                }
            }

            followLatest.value && !isBrowsingHistory.value -> {
                scrollToLatest(listState, leadingChatItems, uiMessages, isChatDisabled)
            }
        }
    }
}
