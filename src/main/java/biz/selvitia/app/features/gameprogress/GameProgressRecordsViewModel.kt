/*
 * Holds paged lists of match history and leaders for one room and service, and exposes them as a
 * read-only state flow. Every public entry point funnels into load, which marks the state as
 * loading and then fetches one page through GameProgressService in viewModelScope. Each page
 * either replaces the list or is appended to it. The state also keeps the mode, room, service and
 * next cursor, so next and retry can repeat a request without arguments.
 */
package biz.selvitia.app.features.gameprogress

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class GameProgressRecordsViewModel(
    private val serviceApi: GameProgressService,
) : ViewModel() {
    private val mutable = MutableStateFlow(GameProgressRecordsState())
    /**
     * Coroutine of the latest fetch; load cancels it before starting another.
     */
    private var request: Job? = null

    val state: StateFlow<GameProgressRecordsState> = mutable.asStateFlow()

    fun showHistory(room: String, service: String) {
        load(leaders = false, room, service, cursor = "")
    }

    fun showLeaders(room: String, service: String) {
        load(leaders = true, room, service, cursor = "")
    }

    /**
     * Fetches the following page of whichever list is shown, using the cursor the last page
     * returned; a blank cursor means there are no more pages, so nothing happens.
     */
    fun next() {
        val current = mutable.value
        if (current.next.isNotBlank()) {
            load(current.showingLeaders, current.room, current.service, current.next)
        }
    }

    /**
     * Reloads the first page of the current mode, which drops any pages appended earlier.
     */
    fun retry() {
        val current = mutable.value
        load(current.showingLeaders, current.room, current.service, cursor = "")
    }

    private fun load(leaders: Boolean, room: String, service: String, cursor: String) {
        // Only one fetch runs at a time: while loading is true, every call, including next and
        // retry, is dropped rather than queued.
        if (mutable.value.loading) {
            return
        }
        request?.cancel()
        // An empty cursor starts a fresh list. Showing history with cursor "" empties history but
        // keeps leaders; with a non-blank cursor both lists stay so the new page can be appended.
        // next is cleared only on a fresh start.
        mutable.value = mutable.value.copy(
            loading = true,
            failed = false,
            history = if (leaders || cursor.isNotBlank()) mutable.value.history else emptyList(),
            leaders = if (!leaders || cursor.isNotBlank()) mutable.value.leaders else emptyList(),
            next = if (cursor.isBlank()) "" else mutable.value.next,
            showingLeaders = leaders,
            room = room,
            service = service,
        )
        request = viewModelScope.launch {
            try {
                if (leaders) {
                    val page = serviceApi.leaders(room, service, cursor)
                    mutable.value = mutable.value.copy(
                        loading = false,
                        leaders = if (cursor.isBlank()) {
                            page.records
                        } else {
                            // Later pages are appended after the records already in state, in the
                            // order the server sent them.
                            mutable.value.leaders + page.records
                        },
                        next = page.next,
                    )
                } else {
                    val page = serviceApi.history(room, service, cursor)
                    mutable.value = mutable.value.copy(
                        loading = false,
                        history = if (cursor.isBlank()) {
                            page.records
                        } else {
                            mutable.value.history + page.records
                        },
                        next = page.next,
                    )
                }
            } catch (cause: CancellationException) {
                // Rethrown so that cancellation stops the coroutine instead of being shown as a
                // failed load.
                throw cause
            } catch (error: Exception) {
                // Any other error keeps the records already loaded and sets failed, so the UI can
                // offer retry.
                mutable.value = mutable.value.copy(loading = false, failed = true)
            }
        }
    }
}
