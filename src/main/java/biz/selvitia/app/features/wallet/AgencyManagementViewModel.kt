/*
 * Lists agency accounts one page at a time and turns agencies on or off by sending admin IQs over
 * the current XMPP connection, for the owner account only. Every public action calls execute,
 * which ignores calls while a request is loading, sends the IQ on the IO dispatcher, and replaces
 * the state when the reply is paged, or otherwise sets an error. Paging keeps a stack of cursors
 * that starts with an empty one, so previous can step back while change and refresh go back to the
 * first page.
 */
package biz.selvitia.app.features.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.xmpp.AgencyAdminIq
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class AgencyManagementViewModel(private val xmppManager: XmppManager) : ViewModel() {
    private val _state = MutableStateFlow(AgencyManagementState())
    val state: StateFlow<AgencyManagementState> = _state.asStateFlow()

    private fun execute(agent: String, enabled: Boolean?, cursor: String, cursors: List<String>) {
        // A call made during a pending request is dropped rather than queued.
        if (_state.value.loading) return
        _state.value = _state.value.copy(loading = true, error = false)
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                runCatching {
                    val connection = xmppManager.getConnection()?.takeIf { it.isAuthenticated }
                    // Only the "owner" account may query or change agencies.
                    if (connection == null || connection.user.asBareJid().localpartOrNull?.toString() != "owner") return@runCatching null
                    val owner = connection.user.asBareJid().toString()
                    AgencyAdminIq.registerProvider()
                    val request = if (enabled == null) AgencyAdminIq.query(cursor = cursor) else AgencyAdminIq.change(agent, enabled)
                    request.type = if (enabled == null) IQ.Type.get else IQ.Type.set
                    request.to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
                    val result = connection.createStanzaCollectorAndSend(request).nextResultOrThrow(12000) as? AgencyAdminIq
                    // The reply is discarded if the connection was replaced or the user changed
                    // while waiting, so it ends as an error state.
                    if (xmppManager.getConnection() !== connection || connection.user.asBareJid().toString() != owner) error("Check failed.")
                    result
                }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            }
            // Page equals the stack size: refresh gives [""] and page 1, and next from there gives
            // ["", c1] and page 2.
            _state.value = if (response?.paged == true) AgencyManagementState(accounts = response.accounts, nextCursor = response.nextCursor, cursors = cursors, page = cursors.size)
            else _state.value.copy(loading = false, error = true)
        }
    }

    fun change(agent: String, enabled: Boolean) = execute(agent, enabled, "", listOf(""))
    fun next() { _state.value.takeIf { it.nextCursor.isNotEmpty() }?.let { execute("", null, it.nextCursor, it.cursors + it.nextCursor) } }
    fun previous() { val values = _state.value.cursors; if (values.size > 1) execute("", null, values[values.size - 2], values.dropLast(1)) }
    fun refresh() = execute("", null, "", listOf(""))
}
