/*
 * Builds a flow of viewport samples from the list state and passes each one to a
 * ViewportScrollCollector. The collectViewportScroll call suspends for as long as collection runs.
 * A fresh previous-viewport holder is made on each call, so every collection starts without a
 * baseline.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.lazy.LazyListState

internal class ViewportScrollEffect(
    private val listState: LazyListState,
    private val viewModel: ChatViewModel,
    private val didInitialScrollState: MutableState<Boolean>,
    private val historyWindowLoadingState: State<Boolean>,
    private val isSearchingMessagesState: MutableState<Boolean>,
    private val uiMessagesState: State<List<MessageUiModel>>,
    private val followLatestState: MutableState<Boolean>,
    private val pendingHistoryViewportState: MutableState<HistoryViewportAnchor?>,
) {
    suspend fun collectViewportScroll() {
        // This starts as null, so the collector ignores the first sample of each collection.
        val previous = Ref.ObjectRef<Pair<Int, Int>?>()
        // snapshotFlow re-reads the three list-state values when they change and emits only when
        // the triple differs from the last one it emitted.
        snapshotFlow {
            Triple(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset,
                listState.isScrollInProgress
            )
        }.collect(
            ViewportScrollCollector(
                previous = previous,
                listState = listState,
                viewModel = viewModel,
                didInitialScrollState = didInitialScrollState,
                historyWindowLoadingState = historyWindowLoadingState,
                isSearchingMessagesState = isSearchingMessagesState,
                uiMessagesState = uiMessagesState,
                followLatestState = followLatestState,
                pendingHistoryViewportState = pendingHistoryViewportState
            )
        )
    }
}
