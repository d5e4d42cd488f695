/*
 * Tracks emoji reactions for up to 20 visible chat messages with one peer, and lets the signed-in
 * user set or clear their own reaction. The visible rows in `window` feed `states`, which observes
 * the repository for the current account and keeps only states whose key still matches the row.
 * Reads run in the `reads` block under `serial`, spaced by READ_INTERVAL_MS, and do work only
 * while observeWhileStarted is suspended; that method submits reads on live updates, connection
 * changes and once a minute. Writes hold `writeGate` so that one runs at a time, share `serial`
 * with reads, and report failures as string resource ids on `error`.
 */
package biz.selvitia.app.features.chat.reactions

import android.os.SystemClock
import android.util.Log

import biz.selvitia.app.R
import biz.selvitia.app.core.util.concurrency.ConflatedRequest
import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage

import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

class MessageReactionController(
    private val repository: MessageReactionRepository,
    private val manager: XmppManager,
    private val peer: String,
    private val group: Boolean,
    private val scope: CoroutineScope,
) {
    /**
     * Holds at most 20 rows, unique by id, each with a non-null reaction key, as built by visible
     * and refresh.
     */
    private val window = MutableStateFlow<List<ChatMessage>>(emptyList())
    /**
     * Reads and writes both lock this, so a write never overlaps a refresh.
     */
    private val serial = Mutex()
    /**
     * Taken with tryLock in react and released in the launched coroutine's finally, so a second
     * tap during a write is dropped.
     */
    private val writeGate = Mutex()
    private val pending = MutableStateFlow<Long?>(null)
    private val reading = MutableStateFlow<Set<Long>>(emptySet())
    /**
     * Example: pending 7 and reading {3, 5} give {3, 5, 7}.
     */
    val busy: StateFlow<Set<Long>> = combine(pending, reading) { write, reads ->
        if (write == null) reads else reads + write
    }.stateIn(scope, SharingStarted.WhileSubscribed(5_000), emptySet())
    /**
     * Ids whose last read failed. A new read covering them clears them, as does refresh for that
     * message or the end of observation.
     */
    private val readFailures = MutableStateFlow<Set<Long>>(emptySet())
    val failed: StateFlow<Set<Long>> = readFailures.asStateFlow()
    /**
     * The one-slot buffer lets tryEmit in react return without suspending.
     */
    private val errors = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val error: SharedFlow<Int> = errors.asSharedFlow()
    private var active = false
    private var lastRead = 0L

    /**
     * flatMapLatest switches to a new repository observation whenever the rows or the account
     * change. The result is an empty map when signed out or when no rows are visible.
     */
    val states: StateFlow<Map<Long, MessageReaction>> = combine(
        window,
        manager.authenticatedUserJid,
    ) { rows, owner -> rows to owner }.flatMapLatest { (rows, owner) ->
        if (owner == null || rows.isEmpty()) flowOf(emptyMap())
        else repository.observe(owner, peer, rows.map { it.id }).map { states ->
            // Drop states whose message no longer matches the visible row.
            states.filter { (id, state) ->
                rows.any { it.id == id && it.ownerJid == owner && ReactionMessages.key(it) == state.key }
            }
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    private val reads = ConflatedRequest<Unit>(scope) {
        serial.withLock {
            // A read submitted before observation stopped does nothing.
            if (!active) return@withLock
            // Keep consecutive reads at least READ_INTERVAL_MS apart.
            val wait = READ_INTERVAL_MS - (SystemClock.elapsedRealtime() - lastRead)
            if (wait > 0) delay(wait)
            val owner = manager.authenticatedUserJid.value ?: return@withLock
            // Only rows of the current account are read, the same owner test that states applies.
            val rows = window.value.filter { it.ownerJid == owner }
            // Marks these ids busy and clears their old failures before the attempt.
            reading.value = rows.map { it.id }.toSet()
            readFailures.value -= reading.value
            try {
                runCatching { repository.refresh(owner, peer, group, rows) }
                    .recoverCatching { error ->
                        // Retry once when the server is rate limiting.
                        val condition = (error as? XMPPException.XMPPErrorException)
                            ?.stanzaError?.condition
                        // Other errors fall through to getOrElse. A failure of the single retry
                        // after 350 ms also lands there.
                        if (condition != StanzaError.Condition.resource_constraint) throw error
                        delay(350)
                        repository.refresh(owner, peer, group, rows)
                    }
                    .getOrElse { error ->
                        if (error is CancellationException || error !is Exception) throw error
                        val condition = (error as? XMPPException.XMPPErrorException)
                            ?.stanzaError?.condition?.toString() ?: error.javaClass.simpleName
                        Log.w(TAG, "Read failed: $condition")
                        // Failures are recorded only if the account did not change during the
                        // read.
                        if (manager.authenticatedUserJid.value == owner)
                            readFailures.value = rows.map { it.id }.toSet()
                    }
            } finally {
                // Runs on success, failure and cancellation alike, so the busy marker clears and
                // the next read is spaced from this one.
                reading.value = emptySet()
                lastRead = SystemClock.elapsedRealtime()
            }
        }
    }

    suspend fun observeWhileStarted() {
        coroutineScope {
            // Set before the first submit so the read block does not return early.
            active = true
            reads.submit(Unit)
            try {
                launch {
                    // transformLatest restarts the live-update subscription when the account
                    // changes. Group chats listen on the peer, other chats on the user's own jid.
                    manager.authenticatedUserJid.transformLatest { owner ->
                        if (owner == null) emitAll(emptyFlow())
                        else emitAll(
                            manager.liveUpdates(
                                "reactions",
                                if (group) peer else owner,
                            ),
                        )
                    }.collect { reads.submit(Unit) }
                }
                launch { manager.connectionState.collect { reads.submit(Unit) } }
                launch {
                    while (isActive) {
                        delay(REFRESH_INTERVAL_MS)
                        reads.submit(Unit)
                    }
                }
                // Suspends until the caller cancels; the launched children are cancelled with this
                // scope.
                awaitCancellation()
            } finally {
                // Resets state so no busy or failed markers remain after observation stops.
                active = false
                readFailures.value = emptySet()
                reading.value = emptySet()
            }
        }
    }

    fun visible(rows: List<ChatMessage>) {
        // Example: of 25 keyed rows with two sharing an id, the first 20 distinct ones are kept.
        val visibleRows = rows.filter { ReactionMessages.key(it) != null }.distinctBy { it.id }.take(20)
        if (window.value == visibleRows) return
        window.value = visibleRows
        if (active) reads.submit(Unit)
    }

    fun refresh(message: ChatMessage) {
        if (ReactionMessages.key(message) == null) return
        // Moves the message to the front while keeping the window at 20 rows.
        window.value = listOf(message) + window.value
            .filterNot { it.id == message.id }
            .take(19)
        readFailures.value -= message.id
        if (active) reads.submit(Unit)
    }

    suspend fun details(message: ChatMessage): List<ReactionParticipant> {
        val owner = manager.authenticatedUserJid.value ?: error("disconnected")
        // Throws IllegalArgumentException unless this is a group chat and the message belongs to
        // this account and peer.
        require(group && message.ownerJid == owner && message.contactJid == peer)
        return repository.details(owner, peer, message)
    }

    fun react(message: ChatMessage, emoji: String) {
        if (!active || !writeGate.tryLock()) return
        val owner = manager.authenticatedUserJid.value
        val state = states.value[message.id]
        // These early returns must unlock the gate themselves, because the launched finally never
        // runs for them.
        if (owner == null || state?.available != true || message.ownerJid != owner) {
            writeGate.unlock()
            return
        }
        // Set before launching so the message shows as busy at once.
        pending.value = message.id
        scope.launch {
            try {
                serial.withLock {
                    val id = UUID.randomUUID().toString()
                    // Re-read under the lock because a read may have changed the state while this
                    // waited. If the state is gone, nothing is sent.
                    val previous = states.value[message.id] ?: return@withLock
                    // Choosing the current reaction again removes it.
                    val next = if (previous.mine == emoji) "" else emoji
                    // The same id is reused on the retry.
                    runCatching { repository.react(owner, peer, group, message, previous, next, id) }
                        .recoverCatching { error ->
                            // Retry once with the same id when the server did not answer.
                            if (error !is SmackException.NoResponseException) throw error
                            delay(250)
                            repository.react(owner, peer, group, message, previous, next, id)
                        }
                        .getOrThrow()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                val condition = (error as? XMPPException.XMPPErrorException)
                    ?.stanzaError?.condition
                // Maps conflict and resource_constraint to their own messages; every other failure
                // gets the generic one.
                errors.tryEmit(
                    when (condition) {
                        StanzaError.Condition.conflict ->
                            R.string.reaction_changed_elsewhere
                        StanzaError.Condition.resource_constraint ->
                            R.string.reaction_limit_reached
                        else -> R.string.reaction_update_failed
                    },
                )
                // After a failed write, a read brings the shown state back in line with the
                // server.
                if (active) reads.submit(Unit)
            } finally {
                // Also covers the early return when the state has disappeared.
                pending.value = null
                writeGate.unlock()
            }
        }
    }

    private companion object {
        const val TAG = "MessageReactions"
        const val READ_INTERVAL_MS = 250L
        const val REFRESH_INTERVAL_MS = 60_000L
    }
}
