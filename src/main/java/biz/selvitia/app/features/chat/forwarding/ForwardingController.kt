/*
 * Runs a forward-messages flow: begin checks and orders the chosen messages, search and more page
 * in candidate targets through loadTargets, toggle builds a target selection, and send enqueues
 * every message-target pair on scope. All progress is published through one StateFlow, while
 * owner, cursor, operationIds and accepted carry the session between calls. begin must run first,
 * because load and send return early while owner is null. Each async step re-checks currentOwner
 * and resets the session if the account changed.
 */
package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.features.chat.model.ChatMessage
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.comparisons.compareBy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ForwardingController(
    private val scope: CoroutineScope,
    private val currentOwner: () -> String?,
    private val loadTargets: suspend (query: String, offset: Int, ownerJid: String) -> ForwardTargetPage,
    private val enqueue: suspend (messageId: Long, target: ForwardTarget, ownerJid: String, operationId: String) -> Unit,
) {
    private val mutableState = MutableStateFlow(ForwardState())
    val state: StateFlow<ForwardState> = mutableState.asStateFlow()
    private var loadJob: Job? = null
    private var sendJob: Job? = null
    private var owner: String? = null
    private var cursor = 0
    /**
     * Operation ids are kept per message id and target key pair, so a retried send reuses the same
     * id for a pair whose enqueue failed; accepted holds pairs already enqueued, which a retry
     * skips.
     */
    private val operationIds = mutableMapOf<Pair<Long, String>, String>()
    private val accepted = mutableSetOf<Pair<Long, String>>()

    fun begin(messages: List<ChatMessage>) {
        // A session that is sending cannot be replaced; messages must be unique by id, at most
        // 100, all owned by the active account and each eligible, or begin does nothing.
        if (state.value.sending) return
        val activeOwner = currentOwner() ?: return
        val selected = messages.distinctBy { it.id }
            .sortedWith(compareBy(ChatMessage::timestamp, ChatMessage::id))
        if (selected.isEmpty() || selected.size > 100 ||
            selected.any { it.ownerJid != activeOwner || !MessageForwarding.eligible(it) }
        ) return

        loadJob?.cancel()
        owner = activeOwner
        cursor = 0
        operationIds.clear()
        accepted.clear()
        mutableState.value = ForwardState(messages = selected)
        search("")
    }

    fun close() {
        if (state.value.sending) return
        reset()
    }

    private fun reset() {
        loadJob?.cancel()
        owner = null
        operationIds.clear()
        accepted.clear()
        mutableState.value = ForwardState()
    }

    fun search(query: String) {
        val snapshot = state.value
        // Once any pair has been enqueued the target list is frozen, so search cannot clear
        // targets under a partial send.
        if (snapshot.sending || snapshot.completed > 0) return
        mutableState.update {
            it.copy(
                stopped = false,
                total = 0,
                query = query.take(200),
                targets = emptyList(),
                more = false,
                loading = false,
                error = false,
            )
        }
        cursor = 0
        load(firstPage = true)
    }

    fun more() = load(firstPage = false)

    /**
     * A first page restarts at cursor 0 on a cleared list; later pages run only when the last page
     * reported more and no load is in flight.
     */
    private fun load(firstPage: Boolean) {
        val account = owner ?: return
        val snapshot = state.value
        if (snapshot.messages.isEmpty() || snapshot.sending ||
            (!firstPage && (snapshot.loading || !snapshot.more))
        ) return

        loadJob?.cancel()
        mutableState.update { it.copy(loading = true, error = false) }
        val offset = cursor
        // Cancelling the previous loadJob first means rapid search calls within the 250 ms delay
        // leave only the latest query running.
        loadJob = scope.launch {
            try {
                // Short debounce before loading the first page.
                if (firstPage) delay(250)
                val page = loadTargets(snapshot.query, offset, account)
                ensureActive()
                // If the account switched while the page loaded, the whole session is dropped
                // rather than showing another account's targets.
                if (account != currentOwner()) {
                    reset()
                    return@launch
                }
                cursor = page.nextOffset
                // Pages are appended and deduplicated by key, keeping the first copy, so
                // overlapping offsets do not list a target twice.
                mutableState.update {
                    it.copy(
                        targets = (it.targets + page.targets).distinctBy { target -> target.key },
                        more = page.more,
                        loading = false,
                    )
                }
            } catch (cancelled: CancellationException) {
                // Rethrowing keeps a cancelled load from being reported as an error.
                throw cancelled
            } catch (_: Exception) {
                mutableState.update { it.copy(loading = false, error = true) }
            }
        }
    }

    fun toggle(target: ForwardTarget) {
        val snapshot = state.value
        // Only a listed or already selected target can be toggled; a key match removes it,
        // otherwise it is added while fewer than 20 are selected, and at 20 the selection stays as
        // is.
        if (snapshot.sending || snapshot.completed > 0 || target !in snapshot.targets && target !in snapshot.selectedTargets) return
        val selected = snapshot.selectedTargets
        mutableState.update { current ->
            current.copy(
                selectedTargets = when {
                    selected.any { it.key == target.key } -> selected.filterNot { it.key == target.key }
                    selected.size < 20 -> selected + target
                    else -> selected
                },
                stopped = false,
                total = 0,
                error = false,
            )
        }
    }

    fun send(onAccepted: () -> Unit) {
        val snapshot = state.value
        val account = owner ?: return
        if (snapshot.sending || snapshot.messages.isEmpty() || snapshot.selectedTargets.isEmpty()) return
        if (account != currentOwner()) {
            reset()
            return
        }
        loadJob?.cancel()
        // total counts message-target pairs, for example 3 targets and 4 messages give 12 enqueue
        // calls.
        val total = snapshot.selectedTargets.size * snapshot.messages.size
        mutableState.update {
            it.copy(stopped = false, sending = true, loading = false, error = false, total = total)
        }
        var failed = false
        sendJob = scope.launch {
            try {
                for (target in snapshot.selectedTargets) for (message in snapshot.messages) {
                    ensureActive()
                    if (account != currentOwner()) {
                        reset()
                        return@launch
                    }
                    val key = message.id to target.key
                    if (key in accepted) continue
                    val operationId = operationIds.getOrPut(key) { UUID.randomUUID().toString() }
                    try {
                        enqueue(message.id, target, account, operationId)
                        accepted += key
                        mutableState.update { it.copy(completed = accepted.size) }
                    } catch (cancelled: CancellationException) {
                        throw cancelled
                    } catch (_: Exception) {
                        // A failed pair does not stop the loop; the remaining pairs are still
                        // tried and the failure is reported afterwards.
                        failed = true
                    }
                }
                if (account != currentOwner()) {
                    reset()
                } else if (failed) {
                    // Selection, accepted and operation ids are kept, so calling send again
                    // retries only unaccepted pairs; completed stays above zero, which blocks
                    // search and toggle.
                    mutableState.update { it.copy(sending = false, error = true) }
                } else {
                    // reset runs before onAccepted, so the callback sees the cleared state.
                    reset()
                    onAccepted()
                }
            } catch (cancelled: CancellationException) {
                // error is raised only for a cancellation not requested through stop, which sets
                // stopped first.
                mutableState.update { it.copy(error = !it.stopped) }
                throw cancelled
            } finally {
                // Runs however the job ends, including after reset, so sending is always cleared.
                mutableState.update { it.copy(sending = false) }
            }
        }
    }

    fun stop() {
        if (!state.value.sending) return
        // Setting stopped before cancelling lets the cancellation handler in send tell a user stop
        // from other cancellation.
        mutableState.update { it.copy(stopped = true) }
        sendJob?.cancel()
    }
}
