/*
 * Scrolls the chat list to a message by id, first loading that message's surrounding history when
 * it is not in the list yet. The handler looks the id up in the current UI messages. A hit goes
 * straight to jumpToMessage, which scrolls and highlights. A miss asks the view model for the
 * message's context in a coroutine and, on success, records the id in pendingReplyJumpId for a
 * later jump. A failed or refused load shows a short toast instead.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.R

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import androidx.compose.foundation.lazy.LazyListState

/** Jumps directly when the target is in the list, otherwise loads its context first. */
internal class JumpToMessageHandler(
    private val leadingChatItems: Int,
    private val scope: CoroutineScope,
    private val uiMessages: State<List<MessageUiModel>>,
    private val followLatest: MutableState<Boolean>,
    private val viewModel: ChatViewModel,
    private val pendingHistoryViewport: MutableState<HistoryViewportAnchor?>,
    private val jumpHighlightedId: MutableState<Long?>,
    private val jumpSequence: MutableIntState,
    private val listState: LazyListState,
    private val context: Context,
    private val pendingReplyJumpId: MutableState<Long?>
) : (Long) -> Unit {
    override fun invoke(messageId: Long) {
        val index = lazyListIndexForMessage(
            messages = uiMessages.value,
            messageId = messageId,
            leadingItems = leadingChatItems
        )
        // This is cleared before either branch runs, so following the latest message stops even
        // when the target later proves unavailable.
        followLatest.value = false
        if (index >= 0) {
            jumpToMessage(
                viewModel = viewModel,
                leadingChatItems = leadingChatItems,
                scope = scope,
                pendingHistoryViewport = pendingHistoryViewport,
                uiMessages = uiMessages,
                jumpHighlightedId = jumpHighlightedId,
                jumpSequence = jumpSequence,
                listState = listState,
                messageId = messageId
            )
        } else {
            scope.launch {
                // Cancellation propagates; any other failure counts as an unavailable target.
                val loaded = try {
                    viewModel.showMessageContext(messageId)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    false
                }
                if (loaded) {
                    // The jump is not done here; pendingReplyJumpId only records the target for
                    // whatever code watches that state.
                    pendingHistoryViewport.value = null
                    pendingReplyJumpId.value = messageId
                } else {
                    Toast.makeText(context, R.string.message_target_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

/** Scrolls to a message already in the list and highlights it. */
internal fun jumpToMessage(
    viewModel: ChatViewModel,
    leadingChatItems: Int,
    scope: CoroutineScope,
    pendingHistoryViewport: MutableState<HistoryViewportAnchor?>,
    uiMessages: State<List<MessageUiModel>>,
    jumpHighlightedId: MutableState<Long?>,
    jumpSequence: MutableIntState,
    listState: LazyListState,
    messageId: Long,
) {
    scope.launch {
        // The index is looked up again inside the coroutine because the list may have changed
        // since the caller checked; a miss ends without scrolling or highlighting.
        val index = lazyListIndexForMessage(uiMessages.value, messageId, leadingChatItems)
        if (index < 0) return@launch
        // A pending history anchor would pull the viewport back after the jump.
        pendingHistoryViewport.value = null
        listState.scrollToItem(index)
        jumpHighlightedId.value = messageId
        // Bumping the counter marks a new jump even when the same id was already highlighted.
        jumpSequence.intValue++
    }
}
