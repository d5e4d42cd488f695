/*
 * Scrolls the chat to a message by id. If the message is in the loaded list, the work goes to
 * jumpToMessage. Otherwise a coroutine asks the view model to load the message's context, then
 * stores the id for a later jump or shows a toast when that fails.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import biz.selvitia.app.R

import unnamed.tw2

private class JumpToMessageAction(
    private val leadingChatItems: Int,
    private val scope: CoroutineScope,
    private val uiMessages: State<List<MessageUiModel>>,
    private val followLatest: MutableState<Boolean>,
    private val viewModel: ChatViewModel,
    private val pendingHistoryViewport: MutableState<HistoryViewportAnchor?>,
    private val jumpHighlightedId: MutableState<Long?>,
    private val jumpSequence: MutableIntState,
    private val listState: tw2,
    private val context: Context,
    private val pendingReplyJumpId: MutableState<Long?>
) : (Long) -> Unit {
    override fun invoke(messageId: Long) {
        val targetIndex = lazyListIndexForMessage(uiMessages.value, messageId, leadingChatItems)
        // This is cleared in both branches, so following the latest message stops even when the
        // target proves unavailable.
        followLatest.value = false
        // A negative index from lazyListIndexForMessage means the message is not among the loaded
        // uiMessages.
        if (targetIndex >= 0) {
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
            // Target is not in the loaded list: load its surrounding history first
            scope.launch {
                val shown = try {
                    viewModel.showMessageContext(messageId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    false
                }
                if (shown) {
                    // After a successful load, any pending viewport anchor is dropped and the id
                    // is stored in pendingReplyJumpId rather than scrolled to here.
                    pendingHistoryViewport.value = null
                    pendingReplyJumpId.value = messageId
                } else {
                    Toast.makeText(context, R.string.message_target_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
