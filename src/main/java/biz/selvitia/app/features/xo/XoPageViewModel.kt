/*
 * Runs xo page actions through XoService and publishes the results as XoUiState. load and save
 * both go through run, which sets busy, launches the request, and applies the reply or error only
 * if no newer request or game switch came after it. useGame swaps the service and resets the
 * state.
 */
package biz.selvitia.app.features.xo

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.services.XoService

import java.util.concurrent.CancellationException

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

class XoPageViewModel(service: XoService) : ViewModel() {
    private val mutableState = MutableStateFlow(XoUiState())

    // Bumped on every request and game switch; replies from older requests are ignored.
    private var generation = 0
    val state: StateFlow<XoUiState> = mutableState.asStateFlow()

    var service = service
        private set

    /**
     * Starts as "xo", so useGame("xo") does nothing until another game is chosen.
     */
    private var serviceId = "xo"

    var action: String = "catalog"
        private set

    var args: Map<String, String> = emptyMap()
        private set

    /**
     * Defaults reuse the stored action and args, so load() alone refreshes the current view.
     */
    fun load(action: String = this.action, args: Map<String, String> = this.args) {
        this.action = action
        this.args = args
        run(action, args, write = false)
    }

    /**
     * Leaves the stored action and args unchanged, so a later load() reloads the previous view.
     */
    fun save(
        action: String,
        args: Map<String, String>,
        onFailure: (Throwable) -> Unit = {},
        after: () -> Unit = {},
    ) = run(action, args, write = true, after, onFailure)

    private fun run(
        action: String,
        args: Map<String, String>,
        write: Boolean,
        success: () -> Unit = {},
        failed: (Throwable) -> Unit = {},
    ) {
        // Only writes are dropped while busy; a read still runs and bumps generation, so an
        // in-flight write's reply and callbacks are discarded.
        if (write && mutableState.value.busy) return
        val request = service
        val id = ++generation
        mutableState.value = mutableState.value.copy(busy = true, failed = false)
        viewModelScope.launch {
            try {
                val reply = request.request(action, args, write)
                if (id == generation) {
                    mutableState.value = XoUiState(reply = reply)
                    success()
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is never shown as a page error.
                throw e
            } catch (e: Exception) {
                if (id == generation) {
                    // Only a forbidden error on the admin grant view gets the permission message.
                    val message = if (action == "admin" && args["view"] == "grant") {
                        val xmpp = e as? XMPPException.XMPPErrorException
                        if (xmpp?.stanzaError?.condition == StanzaError.Condition.forbidden) {
                            R.string.room_game_grant_permission
                        } else {
                            xoErrorMessage(e)
                        }
                    } else {
                        xoErrorMessage(e)
                    }
                    // A failed write keeps the current reply; a failed read clears it.
                    mutableState.value = if (write) {
                        mutableState.value.copy(busy = false, failed = true, errorMessage = message)
                    } else {
                        XoUiState(failed = true, errorMessage = message)
                    }
                    failed(e)
                }
            }
        }
    }

    fun useGame(id: String) {
        if (id == serviceId) return
        serviceId = id
        service = service.forService(id)
        // Discards replies still in flight for the previous game.
        generation++
        mutableState.value = XoUiState()
    }
}
