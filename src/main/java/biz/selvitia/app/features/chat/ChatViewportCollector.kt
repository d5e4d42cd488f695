/*
 * Requests older or newer messages when the user scrolls near either end of the loaded list. Each
 * (index, offset) pair is kept in a shared Ref and compared with the prior one to find the scroll
 * direction. An emission counts only while scrolling, after the initial scroll, and outside
 * history loading and message search. When a load call returns true, following the latest message
 * is switched off and a viewport anchor is stored for later restoration.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import unnamed.cz2
import unnamed.uy2
import unnamed.vy2

internal class ChatViewportCollector(
    private val previous: Ref.ObjectRef<Pair<Int, Int>?>,
    private val listState: cz2,
    private val viewModel: ChatViewModel,
    private val didInitialScroll: MutableState<Boolean>,
    private val historyWindowLoading: State<Boolean>,
    private val isSearchingMessages: MutableState<Boolean>,
    private val uiMessages: State<List<MessageUiModel>>,
    private val followLatest: MutableState<Boolean>,
    private val pendingHistoryViewport: MutableState<HistoryViewportAnchor?>
) : FlowCollector<Triple<Int, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val (firstVisibleIndex, firstVisibleOffset, isScrolling) = value
        val current = firstVisibleIndex to firstVisibleOffset
        val prev = previous.element
        // The baseline is updated before the guards, so ignored emissions still refresh it. A
        // later scroll is then compared with the latest position rather than a stale one.
        previous.element = current

        if (!isScrolling) return
        if (!isDidInitialScroll(didInitialScroll)) return
        // The first emission after the Ref is created only seeds the baseline.
        if (prev == null) return
        if (isHistoryWindowLoading(historyWindowLoading)) return
        if (isSearchingMessages(isSearchingMessages)) return

        // The index is compared first, then the offset. (10, 40) against (10, 80) gives a negative
        // result, (12, 0) against (10, 80) gives a positive one, and an equal pair gives zero,
        // which loads nothing.
        val direction = compareValuesBy(current, prev, { it.first }, { it.second })

        // Anchor on the first visible message item (keyed by its Long id) so the viewport can be restored.
        val anchorItem = (listState.j() as uy2).j.firstOrNull { (it as vy2).k is Long } as vy2? ?: return
        val anchorMessageId = anchorItem.k as Long
        val anchorOffset = -anchorItem.o
        val firstLoadedMessageId = uiMessages(uiMessages).firstOrNull()?.message?.id
        val lastLoadedMessageId = uiMessages(uiMessages).lastOrNull()?.message?.id
        val anchorTimestamp = uiMessages(uiMessages).firstOrNull { it.message.id == anchorMessageId }?.message?.timestamp
        val anchor = HistoryViewportAnchor(
            messageId = anchorMessageId,
            scrollOffsetWithinItem = anchorOffset,
            firstLoadedMessageId = firstLoadedMessageId,
            lastLoadedMessageId = lastLoadedMessageId,
            firstVisibleMessageTimestamp = anchorTimestamp
        )

        val didPrefetch = when {
            // With a threshold of 15, an upward scroll at index 15 requests older messages but one
            // at index 16 does not. The Boolean the loader returns decides whether a prefetch
            // counts.
            direction < 0 && firstVisibleIndex <= HISTORY_LOAD_THRESHOLD_ITEMS -> viewModel.loadOlderMessages()
            direction > 0 -> {
                val lastVisibleItem = (listState.j() as uy2).j.lastOrNull() as vy2?
                if (lastVisibleItem != null && lastVisibleItem.a >= (listState.j() as uy2).m - HISTORY_LOAD_THRESHOLD_ITEMS) {
                    viewModel.loadNewerMessages()
                } else {
                    false
                }
            }
            else -> false
        }
        // The anchor is built on every qualifying emission but stored only when a load call
        // returned true.
        if (didPrefetch) {
            setFollowLatest(followLatest, false)
            setPendingHistoryViewport(pendingHistoryViewport, anchor)
        }
    }

    companion object {
        private const val HISTORY_LOAD_THRESHOLD_ITEMS = 15

        private fun isDidInitialScroll(ref: MutableState<Boolean>): Boolean = ref.value
        private fun isHistoryWindowLoading(ref: State<Boolean>): Boolean = ref.value
        private fun isSearchingMessages(ref: MutableState<Boolean>): Boolean = ref.value
        private fun uiMessages(ref: State<List<MessageUiModel>>): List<MessageUiModel> = ref.value
        private fun setFollowLatest(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        private fun setPendingHistoryViewport(state: MutableState<HistoryViewportAnchor?>, value: HistoryViewportAnchor?) { state.value = value }
    }
}
