/*
 * Loads and edits the list of platform managers over the user's authenticated XMPP connection and
 * exposes each outcome through a single StateFlow. refresh, save and remove all go through
 * execute, which sends a get or set PlatformRolesIq to the user's domain on the IO dispatcher and
 * turns the reply or stanza error into a new state. execute ignores calls while loading is true.
 * After every blocking step the connection and account are checked again, and any change resets
 * the state to DISCONNECTED. An account change seen in init cancels the running job and clears the
 * list.
 */
package biz.selvitia.app.features.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.xmpp.PlatformManager
import biz.selvitia.app.core.util.xmpp.PlatformRolesIq
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate

class PlatformManagersViewModel(
    private val xmppManager: XmppManager,
) : ViewModel() {

    private val _state = MutableStateFlow(PlatformManagersState())
    val state: StateFlow<PlatformManagersState> = _state.asStateFlow()

    /**
     * Holds the last launched operation so the account watcher can cancel it before replacing the
     * state.
     */
    private var operationJob: Job? = null

    init {
        viewModelScope.launch {
            xmppManager.authenticatedUserJid.collect { account ->
                if (_state.value.account != account) {
                    operationJob?.cancel()
                    _state.value = PlatformManagersState(account = account)
                }
            }
        }
    }

    fun refresh() = execute(null)

    /**
     * The baseline is the manager the editor started from, and it is sent to the server along with
     * the edit.
     */
    fun save(manager: PlatformManager, baseline: PlatformManager) {
        execute(manager, baseline)
    }

    fun remove(manager: PlatformManager) {
        // The request keeps only jid and revision, and every other field takes PlatformManager's
        // defaults; the full manager goes along as the baseline.
        val request = PlatformManager(
            jid = manager.jid,
            revision = manager.revision,
        )
        execute(request, manager)
    }

    fun resolveConflict() {
        // Only the conflict markers are cleared, so a list refreshed during the conflict stays
        // shown.
        _state.value = _state.value.copy(error = null, conflictManager = null)
    }

    fun consumeSaved() {
        // Resets the one-shot saved flag after the UI has reacted to it.
        _state.value = _state.value.copy(saved = false)
    }

    /**
     * Returns an empty string when there is no connection.
     */
    fun getDomain(): String = xmppManager.getConnection()?.xmppServiceDomain?.toString().orEmpty()

    private fun execute(update: PlatformManager?, baseline: PlatformManager? = null) {
        if (_state.value.loading) return
        val connection = xmppManager.getConnection()?.takeIf { it.isAuthenticated }
        if (connection == null) {
            // Replaces the whole state, dropping the account and any listed managers.
            _state.value = PlatformManagersState(error = PlatformManagersError.DISCONNECTED)
            return
        }
        val account = connection.user.asBareJid().toString()
        // The old list is kept only for the same account, so another account's managers never show
        // while loading.
        _state.value = _state.value.copy(
            account = account,
            loading = true,
            managers = if (_state.value.account == account) _state.value.managers else emptyList(),
            error = null,
            saved = false,
            conflictManager = null,
        )

        operationJob = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    // If the connection was swapped or lost before sending, check throws inside
                    // runCatching, and the disconnected branch below handles it.
                    check(xmppManager.getConnection() === connection && connection.isAuthenticated && connection.user.asBareJid().toString() == account)
                    PlatformRolesIq.registerProvider()
                    val domain = connection.user.asBareJid().domain
                    val request = update?.let { PlatformRolesIq.update(it, baseline) } ?: PlatformRolesIq.query()
                    // get for refresh and set for save or remove.
                    request.type = if (update == null) IQ.Type.get else IQ.Type.set
                    request.to = JidCreate.domainBareFrom(domain)
                    (connection.createStanzaCollectorAndSend(request).nextResultOrThrow<Stanza>(STANZA_TIMEOUT_MS) as? PlatformRolesIq)
                        .also {
                            // A reply that arrives after the connection was replaced is turned
                            // into a failure rather than used.
                            check(xmppManager.getConnection() === connection && connection.isAuthenticated)
                        }
                }
            }
            // A cancelled job rethrows here so that it never writes state.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }

            // The connection is checked again after the suspension, because the account may have
            // changed while waiting.
            if (xmppManager.getConnection() !== connection || !connection.isAuthenticated || connection.user?.asBareJid()?.toString() != account) {
                _state.value = PlatformManagersState(error = PlatformManagersError.DISCONNECTED)
                return@launch
            }

            val response = result.getOrNull()
            if (response != null) {
                // saved is true only after a set, and the list is sorted by jid.
                _state.value = PlatformManagersState(
                    account = account,
                    managers = response.managers.sortedBy { it.jid },
                    saved = update != null,
                )
                return@launch
            }

            // A missing response without an exception is treated as a server error.
            val xmppError = result.exceptionOrNull() as? XMPPException.XMPPErrorException
            // A non-XMPP failure such as a timeout has no condition and becomes SERVER_ERROR.
            val error = when (xmppError?.stanzaError?.condition) {
                StanzaError.Condition.conflict -> PlatformManagersError.CONFLICT
                StanzaError.Condition.bad_request -> PlatformManagersError.INVALID_ACCOUNT
                StanzaError.Condition.forbidden, StanzaError.Condition.not_authorized -> PlatformManagersError.FORBIDDEN
                else -> PlatformManagersError.SERVER_ERROR
            }
            // Only a conflict during save or remove fetches the server's current list; a failed
            // fetch yields null, while cancellation is still rethrown.
            val current = if (error == PlatformManagersError.CONFLICT && update != null) {
                withContext(Dispatchers.IO) {
                    runCatching {
                        val query = PlatformRolesIq.query().apply {
                            type = IQ.Type.get
                            to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
                        }
                        connection.createStanzaCollectorAndSend(query)
                            .nextResultOrThrow<Stanza>(STANZA_TIMEOUT_MS) as? PlatformRolesIq
                    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                }
            } else {
                null
            }

            // This is checked once more because the conflict query also suspended.
            if (xmppManager.getConnection() !== connection || !connection.isAuthenticated || connection.user?.asBareJid()?.toString() != account) {
                _state.value = PlatformManagersState(error = PlatformManagersError.DISCONNECTED)
                return@launch
            }

            // إبقاء آخر إصدار سليم عند فشل التحديث. عند التعارض فقط يعرض الإصدار المعاد من
            // السيرفر لمعالجة واضحة، ولا يدمج المحرر المحلي مع بيانات خادمية جديدة بصمت.
            _state.value = _state.value.copy(
                loading = false,
                error = error,
                managers = current?.managers?.sortedBy { it.jid } ?: _state.value.managers,
                conflictManager = if (current != null && update != null) {
                    // If the server no longer lists this jid, a manager holding only the jid is
                    // shown.
                    current.managers.firstOrNull { it.jid == update.jid } ?: PlatformManager(jid = update.jid)
                } else {
                    null
                },
            )
        }
    }

    private companion object {
        /**
         * Each IQ waits at most 12 seconds for a reply.
         */
        const val STANZA_TIMEOUT_MS = 12_000L
    }
}
