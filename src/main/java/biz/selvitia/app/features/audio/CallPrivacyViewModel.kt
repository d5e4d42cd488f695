/*
 * Keeps a call-privacy policy in step with the signed-in XMPP account. Each change of user or
 * connection state resets the state to that owner and, once authenticated, fetches the policy
 * through CallPrivacyIq.request; saves send an edited policy over the same connection. Both paths
 * capture the connection and owner first and publish a result only if those are still current, so
 * a reply for an earlier account or connection is dropped.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.roster.model.Contact
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel

class CallPrivacyViewModel(
    private val manager: XmppManager
) : ViewModel() {
    data class State(
        val owner: String? = null,
        val policy: CallPrivacyPolicy? = null,
        val busy: Boolean = false,
        val error: Boolean = false
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Shares the roster while observed, keeps it for five seconds after the last subscriber
     * leaves, and starts as an empty list.
     */
    val contacts: StateFlow<List<Contact>> = manager.rosterFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        emptyList()
    )

    init {
        viewModelScope.launch {
            // collectLatest cancels a running load when the owner or connection changes, and the
            // reset clears the previous account's policy before new data arrives.
            combine(manager.authenticatedUserJid, manager.connectionState, ::Pair)
                .collectLatest { (owner, connection) ->
                    mutableState.value = State(owner = owner)
                    if (connection is XmppManager.ConnectionState.Authenticated) load()
                }
        }
    }

    private suspend fun load() {
        val owner = manager.authenticatedUserJid.value ?: return
        val connection = manager.connection
        // A connection missing, unauthenticated, or signed in as a different bare JID than the
        // owner sets the error state without sending a request.
        if (connection == null || !connection.isAuthenticated ||
            connection.user?.asBareJid()?.toString() != owner) {
            mutableState.value = State(owner = owner, error = true)
            return
        }
        mutableState.value = State(owner = owner, busy = true)
        try {
            val policy = CallPrivacyIq.request(connection, owner, {
                loadCurrent(connection, owner)
            })
            // Checked again after the suspending request, because the account or connection may
            // have changed while it ran.
            if (loadCurrent(connection, owner)) {
                mutableState.value = State(owner = owner, policy = policy)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            if (loadCurrent(connection, owner)) {
                mutableState.value = State(owner = owner, error = true)
            }
        }
    }

    // True while the same connection is still authenticated for the same account.
    private fun loadCurrent(connection: AbstractXMPPConnection, owner: String) =
        manager.connection === connection &&
            manager.authenticatedUserJid.value == owner &&
            connection.isAuthenticated

    private fun saveCurrent(connection: AbstractXMPPConnection, owner: String) =
        manager.connection === connection &&
            manager.authenticatedUserJid.value == owner &&
            connection.isAuthenticated

    fun reload() {
        // This launch runs outside the init collector, so an account change does not cancel it;
        // loadCurrent keeps its result from being published.
        if (!mutableState.value.busy) viewModelScope.launch { load() }
    }

    fun save(expectedOwner: String?, policy: CallPrivacyPolicy) {
        val state = mutableState.value
        // Rejects stale edits: if the policy was edited at revision 3 and the state now holds
        // revision 4, nothing is sent.
        if (state.owner != expectedOwner || state.busy || state.policy == null ||
            policy.revision != state.policy.revision) return
        val connection = manager.connection ?: return
        val owner = state.owner ?: return
        if (!saveCurrent(connection, owner)) return
        // Keeps the loaded policy visible while busy blocks further saves and reloads.
        mutableState.value = state.copy(busy = true, error = false)
        viewModelScope.launch {
            try {
                val saved = CallPrivacyIq.request(connection, owner, {
                    saveCurrent(connection, owner)
                }, policy)
                if (saveCurrent(connection, owner)) {
                    mutableState.value = State(owner = owner, policy = saved)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (saveCurrent(connection, owner)) {
                    mutableState.value = State(owner = owner, error = true)
                }
            }
        }
    }
}
