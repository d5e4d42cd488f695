/*
 * Keeps the game-progress screen state for the signed-in account and loads its profile from the
 * service, either as a plain read or by selecting a title. Reads go through the conflated request
 * helper, while a title write is launched directly, and only one write may be pending at a time.
 * Both paths end in perform, which runs under a mutex and drops any result whose generation or
 * account no longer matches the current login.
 */
package biz.selvitia.app.features.gameprogress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.concurrency.ConflatedRequest
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GameProgressViewModel(
    private val manager: XmppManager,
    private val service: GameProgressService
) : ViewModel() {
    /**
     * A title of null means a plain profile read; account and generation are captured when the
     * request is made.
     */
    data class Request(
        val account: String,
        val generation: Long,
        val title: String?
    )

    val account = manager.authenticatedUserJid

    private val _state = MutableStateFlow(GameProgressUiState())
    val state: StateFlow<GameProgressUiState> = _state.asStateFlow()
    private val mutex = Mutex()
    // Bumped on every account change so results of older requests are dropped.
    private var generation = 0L
    // Generation of the title write in flight, if any.
    private var pendingWrite: Long? = null
    private val reads = ConflatedRequest<Request>(viewModelScope) { request ->
        perform(request)
    }

    init {
        viewModelScope.launch {
            // Each account emission bumps the generation and clears the pending write, which
            // invalidates all in-flight requests before a fresh read.
            manager.authenticatedUserJid.collect {
                generation += 1
                pendingWrite = null
                _state.value = GameProgressUiState()
                if (!it.isNullOrBlank()) refresh()
            }
        }
    }

    private suspend fun perform(request: Request) {
        try {
            mutex.withLock {
                if (request.generation != generation || manager.authenticatedUserJid.value != request.account) {
                    return@withLock
                }
                _state.value = _state.value.copy(loading = true, failed = false)
                try {
                    val profile = if (request.title != null) service.selectTitle(request.title) else service.profile(request.account)
                    // Checked again after the suspending service call, because the account may
                    // have changed while it ran.
                    if (request.generation != generation || manager.authenticatedUserJid.value != request.account) {
                        return@withLock
                    }
                    // Compares against the bare JID, so "a@host/phone" must match a player of
                    // "a@host".
                    check(profile.player == request.account.substringBefore('/'))
                    // A read that finishes while a write is pending keeps the busy flag set, so
                    // the refresh does not clear it early.
                    val keepWriteBusy = request.title == null && pendingWrite != null
                    _state.value = GameProgressUiState(keepWriteBusy, profile)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    if (request.generation == generation && manager.authenticatedUserJid.value == request.account) {
                        _state.value = _state.value.copy(loading = false, failed = true)
                    }
                }
            }
        } finally {
            // The slot is cleared only if it still holds this request's generation, so a newer
            // write reserved after an account switch is left alone.
            if (request.title != null) {
                if (pendingWrite == request.generation) pendingWrite = null
            }
        }
    }

    fun refresh() = request(null)
    fun selectTitle(title: String) = request(title)

    private fun request(title: String?) {
        val account = manager.authenticatedUserJid.value ?: return
        val request = Request(account, generation, title)
        if (title == null) {
            reads.submit(request)
            return
        }
        // A second title chosen while a write is pending is ignored.
        if (pendingWrite != null) return
        pendingWrite = generation
        viewModelScope.launch { perform(request) }
    }
}
