/*
 * Loads one agent's history a page at a time by sending an AgencyAdminIq query over the
 * authenticated XMPP connection, then publishes the result in a StateFlow. The state holds a stack
 * of cursors, and its last entry addresses the current page. Only one load runs at a time, because
 * load returns early while loading is set. A reply is used only if it is paged and the session is
 * unchanged; any other outcome sets error.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.xmpp.AgencyAdminIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

@StabilityInferred(parameters = 0)
class AgencyHistoryViewModel(private val xmpp: XmppManager) : ViewModel() {
    private val mutable = MutableStateFlow(AgencyHistoryState()); val state = mutable.asStateFlow()
    private var agent = ""; private var section = "operations"
    private var job: Job? = null

    /**
     * Cancelling the job and clearing loading lets the new load pass the guard. The stack then
     * restarts at the empty first-page cursor.
     */
    fun open(agent: String, section: String) { job?.cancel(); mutable.value = state.value.copy(loading = false); this.agent = agent; this.section = section; load(listOf("")) }
    /**
     * Only the three listed filter values are accepted. Any other value is ignored.
     */
    fun filter(value: String) { if (!state.value.loading && value in setOf("", "agency_funding", "customer_recharge")) { mutable.value = AgencyHistoryState(filter = value); load(listOf("")) } }
    /**
     * For example, cursors [""] with next "c1" loads ["", "c1"].
     */
    fun next() { val value = state.value; if (value.next.isNotBlank()) load(value.cursors + value.next) }
    /**
     * The size check keeps the first-page cursor on the stack.
     */
    fun previous() { val value = state.value; if (value.cursors.size > 1) load(value.cursors.dropLast(1)) }
    fun refresh() = load(state.value.cursors)

    // The last cursor in the list addresses the page being loaded.
    private fun load(cursors: List<String>) {
        if (state.value.loading) return
        mutable.value = state.value.copy(loading = true, error = false)
        job = viewModelScope.launch {
            // CancellationException is rethrown so that cancelling a load doesn't become an error
            // state.
            val result = withContext(Dispatchers.IO) { runCatching {
                // The bare JID is captured here so the reply can be checked against it later.
                val value = xmpp.connection?.takeIf { it.isAuthenticated } ?: error("disconnected"); val expected = value.user.asBareJid().toString()
                AgencyAdminIq.registerProvider()
                val request = AgencyAdminIq.query(agent, section, cursors.last(), state.value.filter).apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(value.user.asBareJid().domain) }
                // Reject the reply if the session changed while waiting for it.
                (value.createStanzaCollectorAndSend(request).nextResultOrThrow(12_000) as AgencyAdminIq).takeIf { it.paged && xmpp.connection === value && value.user.asBareJid().toString() == expected } ?: error("Check failed.")
            }.onFailure { if (it is CancellationException) throw it } }; mutable.value = result.fold(onSuccess = { AgencyHistoryState(filter = state.value.filter, accounts = it.accounts, operations = it.operations, audit = it.audit, next = it.nextCursor, cursors = cursors) }, onFailure = { state.value.copy(loading = false, error = true) })
        }
    }
}
