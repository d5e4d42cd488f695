/*
 * Turns viewport events into the follow-latest flag. Scrolling away always turns following off. A
 * new message or reaching the bottom turns it back on only when four conditions hold: history is
 * not being browsed, no history window is loading, no history viewport anchor is pending and the
 * list is near the latest messages.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

import unnamed.ListAtBottomEvent
import unnamed.NewMessageEvent
import unnamed.UserScrolledAwayEvent
import unnamed.ViewportEvent

internal class ViewportEventCollector(
    private val followLatestDelegate: MutableState<Boolean>,
    private val isBrowsingHistoryDelegate: State<Boolean>,
    private val historyWindowLoadingDelegate: State<Boolean>,
    private val pendingHistoryViewportDelegate: MutableState<HistoryViewportAnchor?>,
    private val isNearLatestDelegate: State<Boolean>
) : FlowCollector<ViewportEvent> {
    override suspend fun emit(value: ViewportEvent) {
        when (value) {
            is UserScrolledAwayEvent -> followLatestDelegate.value = false
            is NewMessageEvent,
            is ListAtBottomEvent ->
                if (!isBrowsingHistoryDelegate.value &&
                    !historyWindowLoadingDelegate.value &&
                    pendingHistoryViewportDelegate.value == null &&
                    isNearLatestDelegate.value
                ) {
                    // If any condition fails, the flag is left as it was rather than set to false.
                    followLatestDelegate.value = true
                }
        }
    }
}
