/*
 * Binds to one card game and room, sends read and write requests through CardGameService and
 * publishes the replies as a CardGameUiState flow. Public actions go through load or send into
 * execute, which builds a Request stamped with the current generation and account. Each request
 * then runs in perform under a single mutex. Reads are funnelled through one ConflatedRequest per
 * action name, while writes run one at a time through pendingWrite. Rebinding or an account change
 * bumps the generation, so replies to older requests never touch the state.
 */
package biz.selvitia.app.features.cardgames

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.concurrency.ConflatedRequest
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.SmackException.NoResponseException
import org.jivesoftware.smack.XMPPException.XMPPErrorException
import org.jivesoftware.smack.packet.StanzaError.Condition
import org.jxmpp.jid.impl.JidCreate
import org.jivesoftware.smack.util.StringUtils

class CardGameViewModel(
    private val manager: XmppManager,
    private val service: CardGameService,
    savedState: SavedStateHandle,
) : ViewModel() {
    private val mutable = MutableStateFlow(CardGameUiState())
    val state: StateFlow<CardGameUiState> = mutable.asStateFlow()
    private val mutex = Mutex()
    /**
     * Purchase ids are kept in the SavedStateHandle under one key, so they outlive process
     * recreation together with the other saved state.
     */
    private val purchases = CardPurchaseRequests(
        read = { savedState["cardPurchaseRequests"] ?: emptyMap() },
        write = { savedState["cardPurchaseRequests"] = HashMap(it) },
        createId = { StringUtils.secureUniqueRandomString() },
    )
    private var room = ""
    private var account: String? = null
    private var game: CardGame? = null

    // Bumped on every rebind or account change so replies to older requests are ignored.
    private var generation = 0L
    /**
     * Generation of the write now in flight, or null when there is none. A write submitted while
     * this is set is dropped, not queued.
     */
    private var pendingWrite: Long? = null
    /**
     * Created lazily in execute, one instance per action name, so reads of different actions do
     * not share a request slot.
     */
    private val reads = mutableMapOf<String, ConflatedRequest<Request>>()

    init {
        viewModelScope.launch {
            // The first emission only counts as a change when it differs from the initial null.
            // Clearing pendingWrite lets a write from the new account start at once.
            manager.authenticatedUserJid.collect {
                if (it != account) {
                    generation++
                    pendingWrite = null
                    account = it
                    mutable.value = CardGameUiState()
                }
            }
        }
    }

    data class Request(
        val game: CardGame,
        val room: String,
        val account: String,
        val generation: Long,
        val action: String,
        val extra: Map<String, String>,
        val write: Boolean,
    )

    private fun canonicalRoom(input: String): String {
        val domain = checkNotNull(account).substringAfter('@')
        val trimmed = input.trim()
        return JidCreate.entityBareFrom(
            if ('@' in trimmed) trimmed else "$trimmed@conference.$domain",
        ).toString()
    }

    private fun execute(action: String, extra: Map<String, String>, write: Boolean) {
        // Without a bound game or a known account, the action is silently ignored.
        val currentGame = game ?: return
        val currentAccount = account ?: return
        val request = Request(
            game = currentGame,
            room = room,
            account = currentAccount,
            generation = generation,
            action = action,
            extra = extra.toMap(),
            write = write,
        )
        if (write) {
            if (pendingWrite == null) {
                pendingWrite = generation
                viewModelScope.launch { perform(request) }
            }
        } else {
            // The same action keeps reusing its ConflatedRequest, whatever room or extras the new
            // request carries.
            reads.getOrPut(action) {
                ConflatedRequest(viewModelScope) { perform(it) }
            }.submit(request)
        }
    }

    private fun load(action: String, extra: Map<String, String> = emptyMap()) {
        execute(action, extra, false)
    }

    private suspend fun perform(request: Request) {
        try {
            mutex.withLock {
                try {
                    // The staleness check runs before the call and again after it, because bind or
                    // an account change can happen while the service call is suspended.
                    if (request.generation != generation ||
                        manager.authenticatedUserJid.value != request.account
                    ) return
                    mutable.update {
                        // Reads keep an earlier failure flag, and only a new write clears it.
                        it.copy(
                            busy = request.write || pendingWrite != null,
                            completed = false,
                            failed = if (request.write) false else it.failed,
                        )
                    }
                    // The room goes in first, so extras override it. leaders(global = true) sends
                    // "room" as "" instead of the bound room, and purchase sends its own canonical
                    // room.
                    val payload = buildMap {
                        if (request.room.isNotBlank()) put("room", request.room)
                        putAll(request.extra)
                    }
                    val reply = service.request(request.game, request.action, payload, request.write)
                    if (request.generation != generation ||
                        manager.authenticatedUserJid.value != request.account
                    ) return
                    mutable.update {
                        // The leaders, admin, rules and history replies all share the history
                        // slot, so the latest of them wins. Any reply that holds a "match" record
                        // also replaces the room state.
                        val updated = when {
                            request.action == "leaders" || request.action == "admin" ||
                                request.action == "rules" || request.action == "history" ->
                                it.copy(history = reply)
                            request.action == "catalog" -> it.copy(catalog = reply)
                            request.action == "state" ||
                                reply.records?.any { record -> record.kind == "match" } == true ->
                                it.copy(room = reply)
                            else -> it
                        }
                        // After a read, busy stays true if a write is still pending. Only a write
                        // marks completed.
                        updated.copy(busy = !request.write && pendingWrite != null, completed = request.write)
                    }
                } catch (exception: CancellationException) {
                    // Cancellation is rethrown so that clearing the scope stops the coroutine and
                    // does not report a failure.
                    throw exception
                } catch (exception: Exception) {
                    if (request.generation == generation &&
                        manager.authenticatedUserJid.value == request.account
                    ) {
                        val error = exception as? XMPPErrorException
                        // A write that hit a conflict or got no response leaves the room state
                        // uncertain, so the state is fetched again at the end of this branch.
                        val reloadReplaceableState = request.write && (
                            error?.stanzaError?.condition == Condition.conflict ||
                                exception is NoResponseException
                            )
                        val unavailable = error?.stanzaError?.condition in setOf(
                            Condition.service_unavailable,
                            Condition.feature_not_implemented,
                            Condition.forbidden,
                        )
                        mutable.update {
                            it.copy(
                                busy = !request.write && pendingWrite != null,
                                failed = true,
                                room = if (request.action == "state" && unavailable) RoomServiceReply() else it.room,
                            )
                        }
                        if (reloadReplaceableState) refresh()
                    }
                }
            }
        } finally {
            // This also runs on the stale early returns. It clears only a marker from the same
            // generation, so a newer write's marker is kept.
            if (request.write && pendingWrite == request.generation) pendingWrite = null
        }
    }

    fun bind(game: CardGame, room: String, reset: Boolean = false) {
        val currentAccount = manager.authenticatedUserJid.value
        // The game is compared by identity, not by equality. With the same game, room and account
        // nothing resets unless reset is true.
        if (!reset && this.game === game && this.room == room && account == currentAccount) return
        generation++
        pendingWrite = null
        this.game = game
        this.room = room
        account = currentAccount
        mutable.value = CardGameUiState()
    }

    fun beginNewPurchase(input: String) {
        try {
            // Any exception here, mostly an invalid room JID, sets failed. A missing account or
            // game just returns.
            purchases.beginNew(account ?: return, game ?: return, canonicalRoom(input))
            mutable.update { it.copy(failed = false, completed = false) }
        } catch (_: Exception) { mutable.update { it.copy(failed = true) } }
    }

    fun refresh() = load("state")

    fun leaders(global: Boolean, computer: Boolean, points: String = "", cursor: String = "") {
        load(
            "leaders",
            mapOf(
                "room" to if (global) "" else room,
                "track" to if (computer) "computer" else "human",
                "points" to points,
                "cursor" to cursor,
            ),
        )
    }

    fun rules() = load("rules")

    fun catalog(after: String = "") = load("catalog", mapOf("after" to after))

    /**
     * The id is taken from purchases before send. If a write is already pending, send drops the
     * purchase even though the id has been requested.
     */
    fun purchase(input: String, price: String, revision: String) {
        try {
        val currentAccount = account ?: return
        val currentGame = game ?: return
        val targetRoom = canonicalRoom(input)
        val id = purchases.request(currentAccount, currentGame, targetRoom)
        send(
            "purchase",
            mapOf(
                "room" to targetRoom,
                "id" to id,
                "price" to price,
                "revision" to revision,
            ),
        )
        } catch (_: Exception) { mutable.update { it.copy(failed = true) } }
    }

    fun history(before: String = "") = load("history", mapOf("before" to before))

    fun report(view: String, filters: Map<String, String>, before: String) {
        // The entries on the right win, so a "view" or "before" key in filters is replaced.
        load("admin", filters + mapOf("view" to view, "before" to before))
    }

    /**
     * Writes share pendingWrite, so only one can be in flight across all write actions.
     */
    fun send(action: String, extra: Map<String, String>) = execute(action, extra, true)
}
