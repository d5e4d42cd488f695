package biz.selvitia.app.features.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.search.ConversationSearchHit
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/*
 * Archive text search: starts a search, resets the result state, and runs the
 * delayed, generation-checked publishing of matches.
 */
class ChatViewModel(
    val xmppManager: XmppManager,
    val contactJid: String,
    val isGroupChat: Boolean
) : ViewModel() {
    private val contextId = MutableStateFlow<Long?>(null)
    private val historyWindowLoading = MutableStateFlow(false)
    
    // Server-copy search state
    val archiveSearchLimited = MutableStateFlow(false)
    val archiveSearchUnreadable = MutableStateFlow(false)
    val archiveSearchBusy = MutableStateFlow(false)
    val archiveSearchFailed = MutableStateFlow(false)
    val archiveSearchRoomUnavailable = MutableStateFlow(false)
    val archiveSearchMatch = MutableStateFlow<ChatMessage?>(null)
    val archiveSearchCount = MutableStateFlow(0)
    val archiveSearchPosition = MutableStateFlow(0)

    private var archiveSearchQuery = ""
    private var archiveSearchOwner: String? = null
    private var archiveSearchGeneration = 0L
    private var archiveSearchRows = emptyList<ConversationSearchHit>()
    private var archiveSearchJob: Job? = null
    private var archiveSearchNavigationJob: Job? = null
    private val archiveSearchNavigationBusy = MutableStateFlow(false)

    fun searchArchiveText(query: String) {
        // Every call bumps the generation, so a job from an earlier search can tell it has been
        // superseded and must not publish or clear state.
        archiveSearchGeneration++
        val generation = archiveSearchGeneration
        archiveSearchJob?.cancel()
        archiveSearchNavigationJob?.cancel()
        archiveSearchNavigationBusy.value = false
        // The query is trimmed and capped at 256 characters before it is used or stored.
        archiveSearchQuery = query.trim().take(256)
        archiveSearchRows = emptyList()
        // Owner stays null for a blank query; a blank query only resets the state below.
        archiveSearchOwner = xmppManager.authenticatedUserJid.value.takeIf { archiveSearchQuery.isNotBlank() }
        archiveSearchLimited.value = false
        archiveSearchUnreadable.value = false
        historyWindowLoading.value = false
        archiveSearchMatch.value = null
        archiveSearchCount.value = 0
        archiveSearchPosition.value = 0
        archiveSearchBusy.value = query.isNotBlank()
        archiveSearchFailed.value = false
        archiveSearchRoomUnavailable.value = false
        if (query.isBlank()) return
        val owner = archiveSearchOwner
        // A non-blank query with no authenticated user is reported as a failure right away.
        if (owner == null) {
            archiveSearchBusy.value = false
            archiveSearchFailed.value = true
            return
        }
        val normalizedQuery = archiveSearchQuery
        archiveSearchJob = viewModelScope.launch {
            try {
                // A 250 ms wait; a newer call cancels this job while it waits.
                delay(250)
                publishMatches(owner, normalizedQuery, generation)
                val joined = xmppManager.prepareArchiveSearch(contactJid, isGroupChat) > 0
                currentCoroutineContext().ensureActive()
                if (archiveSearchGeneration != generation) return@launch
                archiveSearchRoomUnavailable.value = joined
                publishMatches(owner, normalizedQuery, generation)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Exception) {
                android.util.Log.w("ArchiveSearch", "Conversation preparation failed: ${error.javaClass.simpleName}")
                if (archiveSearchGeneration == generation) archiveSearchFailed.value = true
            } finally {
                // Only the current generation clears busy, so an older job cannot hide a newer
                // search's progress.
                if (archiveSearchGeneration == generation) archiveSearchBusy.value = false
            }
        }
    }


    private suspend fun publishMatches(owner: String, query: String, generation: Long) {
        val selected = archiveSearchMatch.value
        var result = xmppManager.findVerifiedConversationMatches(owner, query, contactJid, isGroupChat)
        currentCoroutineContext().ensureActive()
        // Results are dropped if a newer search started or the selected match changed during the
        // lookup.
        if (archiveSearchGeneration != generation || archiveSearchMatch.value?.id != selected?.id) return
        val rows = result.matches.toMutableList()
        // Keeps the previously selected match; if it is gone, starts at row 0.
        var index = rows.indexOfFirst { it.id == selected?.id }.coerceAtLeast(0)
        var first: ChatMessage? = null
        // Rows that cannot be resolved are removed. With 3 rows and index 2 unresolvable, index
        // clamps to 1.
        while (rows.isNotEmpty()) {
            index = index.coerceAtMost(rows.lastIndex)
            first = xmppManager.resolveConversationSearchHit(result.owner, rows[index], contactJid, isGroupChat)
            currentCoroutineContext().ensureActive()
            if (first != null) break
            rows.removeAt(index)
        }
        currentCoroutineContext().ensureActive()
        if (archiveSearchGeneration != generation) return
        archiveSearchRows = rows.toList(); archiveSearchOwner = result.owner; archiveSearchLimited.value = result.truncated
        archiveSearchUnreadable.value = result.unreadable > 0; archiveSearchCount.value = archiveSearchRows.size
        archiveSearchPosition.value = index; archiveSearchMatch.value = first; if (first != null) contextId.value = first.id
    }
}
