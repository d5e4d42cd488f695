/*
 * Turns each viewport sample (first visible index, scroll offset, scrolling flag) into a possible
 * history load. When the user scrolls near either end of the loaded message list, it asks the view
 * model for older or newer messages. The previous sample is kept in a shared Ref so that each call
 * can tell the scroll direction. When a load is accepted, following the latest message is turned
 * off and an anchor for the first visible message is saved for restoring the viewport.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.foundation.lazy.LazyListState

internal class ViewportScrollCollector(
    private val previous: Ref.ObjectRef<Pair<Int, Int>?>,
    private val listState: LazyListState,
    private val viewModel: ChatViewModel,
    private val didInitialScrollState: MutableState<Boolean>,
    private val historyWindowLoadingState: State<Boolean>,
    private val isSearchingMessagesState: MutableState<Boolean>,
    private val uiMessagesState: State<List<MessageUiModel>>,
    private val followLatestState: MutableState<Boolean>,
    private val pendingHistoryViewportState: MutableState<HistoryViewportAnchor?>,
) : FlowCollector<Triple<Int, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val (firstVisibleIndex, firstVisibleOffset, isScrolling) = value
        val previousViewport = previous.element
        // The sample is stored before the guards, so the next comparison uses it even when this
        // one is ignored.
        previous.element = firstVisibleIndex to firstVisibleOffset
        // Skips idle samples and the first sample, which has no baseline. Also skips samples
        // before the initial scroll and samples taken while a history window is loading.
        if (!isScrolling || !didInitialScrollState.value || previousViewport == null || historyWindowLoadingState.value) return
        if (isSearchingMessagesState.value) {
            return
        }
        // Index is compared first, then offset. A negative result means moving toward the start:
        // (20,0) against (20,40) is negative, while (21,0) against (20,300) is positive.
        val viewportDelta = compareValuesBy(
            firstVisibleIndex to firstVisibleOffset,
            previousViewport,
            { it.first },
            { it.second },
        )
        // Only items keyed by Long are treated as messages, and if none is visible nothing is
        // requested.
        val anchorItem = listState.layoutInfo.visibleItemsInfo
            .firstOrNull { it.key is Long }
            ?: return
        val anchorMessageId = anchorItem.key as Long
        // An item starting 30 px above the viewport has offset -30, which gives an anchor offset
        // of 30.
        val anchorOffset = -anchorItem.offset
        val firstMessageId = uiMessagesState.value.firstOrNull()?.message?.id
        val lastMessageId = uiMessagesState.value.lastOrNull()?.message?.id
        val anchorTimestamp = uiMessagesState.value
            .firstOrNull { it.message.id == anchorMessageId }
            ?.message
            ?.timestamp
        val anchor = HistoryViewportAnchor(
            messageId = anchorMessageId,
            offset = anchorOffset,
            firstId = firstMessageId,
            lastId = lastMessageId,
            timestamp = anchorTimestamp,
        )

        // Request more history when the viewport moves toward either end of the loaded window.
        val historyRequested = when {
            // This fires within 15 items of the start, and the Boolean returned by the load call
            // decides whether the anchor is saved.
            viewportDelta < 0 && firstVisibleIndex <= 15 -> {
                viewModel.loadOlderMessages()
            }

            viewportDelta > 0 -> {
                val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                // With 100 items, a last visible index of 85 or more triggers a load.
                if (lastVisibleIndex != null && lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 15) {
                    viewModel.loadNewerMessages()
                } else {
                    false
                }
            }

            else -> {
                false
            }
        }

        if (historyRequested) {
            followLatestState.value = false
            pendingHistoryViewportState.value = anchor
        }
    }
}
