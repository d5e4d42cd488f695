/*
 * Runs safety reads and writes through a SafetyService and publishes each outcome as a
 * SafetyState. Every request records the account generation and owner JID, and drops its result if
 * either changed meanwhile. Reads replace the whole state, while writes and failures copy the
 * pre-request state. After any write, save refuses further writes until a read succeeds or the
 * account changes.
 */
package biz.selvitia.app.features.safety

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SafetyViewModel(private val manager: XmppManager) : ViewModel() {

    private val mutable = MutableStateFlow(SafetyState())
    val state: StateFlow<SafetyState> = mutable.asStateFlow()
    private val service = SafetyService { manager.connection }
    // Bumped on every account change so results of older requests are discarded.
    private var generation = 0L

    init {
        viewModelScope.launch {
            manager.authenticatedUserJid.collect {
                // A request still in flight sees the new generation and discards its result, and
                // the fresh state clears busy.
                generation++
                mutable.value = SafetyState()
            }
        }
    }

    private fun execute(action: String, args: Map<String, String>, write: Boolean) {
        // Only one request runs at a time, and a call made while busy is dropped silently.
        if (mutable.value.busy) return
        val expectedGeneration = generation
        // Without a signed-in account nothing starts and busy is left untouched.
        val owner = manager.authenticatedUserJid.value ?: return
        // Writes and failures rebuild from this snapshot, so the reply shown before the request
        // stays visible.
        val precondition = mutable.value
        mutable.value = precondition.copy(busy = true, error = "")
        viewModelScope.launch {
            try {
                // Checked again inside the coroutine because the account may change before it
                // starts.
                if (expectedGeneration != generation || owner != manager.authenticatedUserJid.value)
                    return@launch
                val reply = service.request(action, args, write)
                // After the suspension, a late reply meant for a previous account must not
                // overwrite the new state.
                if (expectedGeneration != generation || owner != manager.authenticatedUserJid.value)
                    return@launch
                // A write sets uncertain even on success, which blocks save; a read replaces
                // everything and clears uncertain.
                mutable.value =
                    if (write) precondition.copy(
                        busy = false,
                        error = "saved",
                        uncertain = true,
                    )
                    else SafetyState(
                        busy = false,
                        reply = reply,
                        action = action,
                        args = args,
                        uncertain = false,
                    )
            } catch (exception: CancellationException) {
                // Rethrown so that cancellation of viewModelScope is not reported as an error.
                throw exception
            } catch (exception: Exception) {
                if (expectedGeneration != generation || owner != manager.authenticatedUserJid.value)
                    return@launch
                val rejected = (exception as? org.jivesoftware.smack.XMPPException.XMPPErrorException)
                    ?.stanzaError?.condition
                val code =
                    when {
                        rejected in setOf(
                            org.jivesoftware.smack.packet.StanzaError.Condition.service_unavailable,
                            org.jivesoftware.smack.packet.StanzaError.Condition.feature_not_implemented,
                        ) -> "unsupported"
                        // A SafetyFailure "disconnected" shows as "disconnected" on a read but as
                        // "unknown_result" on a write.
                        write && exception is org.jivesoftware.smack.SmackException -> "unknown_result"
                        write && (exception as? SafetyFailure)?.code == "disconnected" -> "unknown_result"
                        else -> (exception as? SafetyFailure)?.code ?: "failed"
                    }
                // Uncertainty only grows here: it is kept if already set, and added by an
                // unknown_result or conflict write.
                mutable.value =
                    precondition.copy(
                        busy = false,
                        error = code,
                        uncertain =
                            precondition.uncertain ||
                                (write &&
                                    code in setOf(
                                        "unknown_result",
                                        "conflict",
                                    )),
                    )
            }
        }
    }

    fun read(action: String, args: Map<String, String>) = execute(action, args, false)

    /**
     * While uncertain, this does nothing, so a successful read must come before the next save.
     */
    fun save(action: String, args: Map<String, String>) {
        if (!mutable.value.uncertain) execute(action, args, true)
    }
}
