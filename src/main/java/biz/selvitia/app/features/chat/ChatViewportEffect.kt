/*
 * Feeds list scroll state into ChatViewportCollector. run turns three readings of the list state
 * into a snapshotFlow of triples and collects it, suspending until its coroutine is cancelled.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlin.jvm.internal.Ref
import unnamed.cz2

internal class ChatViewportEffect(
    private val listState: cz2,
    private val viewModel: ChatViewModel,
    private val didInitialScroll: MutableState<Boolean>,
    private val historyWindowLoading: State<Boolean>,
    private val isSearchingMessages: MutableState<Boolean>,
    private val uiMessages: State<List<MessageUiModel>>,
    private val followLatest: MutableState<Boolean>,
    private val pendingHistoryViewport: MutableState<HistoryViewportAnchor?>
) {

    suspend fun run() {
        // Last observed (index, offset) pair, shared with the collector between emissions.
        val previous = Ref.ObjectRef<Pair<Int, Int>?>()

        // snapshotFlow skips a triple equal to the previous one, so an unchanged position emits
        // nothing.
        snapshotFlow { viewportSnapshot(listState) }
            .collect(
                ChatViewportCollector(
                    previous,
                    listState,
                    viewModel,
                    didInitialScroll,
                    historyWindowLoading,
                    isSearchingMessages,
                    uiMessages,
                    followLatest,
                    pendingHistoryViewport
                )
            )
    }

    companion object {
        /**
         * The field order must match the destructuring in ChatViewportCollector.emit, whose third
         * value gates all loading.
         */
        private fun viewportSnapshot(listState: cz2): Triple<Int, Int, Boolean> =
            Triple(
                listState.h(),
                listState.i(),
                listState.i.a()
            )
    }
}
