package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

import unnamed.ItemsInsertedEvent
import unnamed.LayoutGrewEvent
import unnamed.ScrollAwayEvent
import unnamed.ScrollEvent

// A ScrollAwayEvent always disengages follow-latest; the other two events re-engage it only when history is
// neither browsed nor loading, no viewport restore is pending and the list is near the latest item.
internal class ChatScrollFollower(
    private val followLatest: MutableState<Boolean>,
    private val isBrowsingHistory: State<Boolean>,
    private val isHistoryWindowLoading: State<Boolean>,
    private val pendingHistoryViewport: State<HistoryViewportAnchor?>,
    private val isNearLatest: State<Boolean>,
) : FlowCollector<ScrollEvent> {

    /**
     * ScrollEvent kinds other than these three leave followLatest unchanged.
     */
    override suspend fun emit(event: ScrollEvent) {
        if (event is ScrollAwayEvent) {
            followLatest.value = false
        } else if (event is LayoutGrewEvent || event is ItemsInsertedEvent) {
            // If any condition fails, followLatest keeps its current value, so an earlier
            // scroll-away stays in effect.
            if (!isBrowsingHistory.value &&
                !isHistoryWindowLoading.value &&
                pendingHistoryViewport.value == null &&
                isNearLatest.value
            ) {
                followLatest.value = true
            }
        }
    }
}
