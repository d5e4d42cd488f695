/*
 * Exposes the signed-in account's call history as a growing page of records, plus a lookup from
 * roster address to display name. A change to either the owner or the page size re-runs the
 * records query, and each flow stays shared for five seconds after its last subscriber leaves.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.callRecords
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

internal class CallsViewModel(private val manager: XmppManager, val controller: VoiceCallController) : ViewModel() {
    val owner = manager.authenticatedUserJid
    private val pageSize = MutableStateFlow(100)
    val limit = pageSize.asStateFlow()
    /**
     * If two contacts share a jidString, associate keeps the later one's name.
     */
    val contactNames = manager.rosterFlow.map { contacts -> contacts.associate { it.jidString to it.displayName() } }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())
    /**
     * A null owner yields an empty list without querying, and flatMapLatest cancels the previous
     * query whenever either input changes.
     */
    val records: StateFlow<List<ChatMessage>> = combine(owner, pageSize) { user, size -> user to size }.flatMapLatest { (user, size) -> if (user == null) flowOf(emptyList()) else manager.callRecords(user, size) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    /**
     * Each step adds 100, capped at 1000, so 950 becomes 1000; at the cap the value stays equal
     * and triggers no new query.
     */
    fun more() { pageSize.value = (pageSize.value + 100).coerceAtMost(1000) }
    fun refresh() { controller.refreshCallHistory() }
}
