/*
 * Keeps per-room ignore lists in step with the XMPP server for the current owner account. Server
 * change notices and refresh calls queue room names that a background worker drains one at a time;
 * every server exchange runs under one mutex and is spaced at least 300 ms apart, and each result
 * is written to the local database and then merged into an in-memory directory. The ignored flow
 * reads persisted rows, while state and hiddenNow prefer the in-memory directory when its account
 * matches the owner. bind must be called with each new connection so change notices are heard and
 * the old cache and queue are dropped.
 */
package biz.selvitia.app.features.chat.ignore

import android.content.Context
import android.os.SystemClock
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.Stanza
import org.jxmpp.jid.impl.JidCreate
import biz.selvitia.app.data.xmpp.bareUserJid

/** Owns room-ignore state: server refreshes, local persistence and user actions. */
class RoomIgnoreService(
    context: Context,
    private val scope: CoroutineScope,
    private val owner: StateFlow<String?>,
    private val getConnection: () -> AbstractXMPPConnection?,
    private val localized: () -> Context,
) {
    private val db = AppDatabase.getDatabase(context)
    internal val dao = db.roomIgnoreDao()
    private val local = RoomIgnoreLocalStore(db, { owner.value }, localized)
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()
    /**
     * Serializes every fetch and set, so server exchanges, request spacing and lastRequest are
     * handled one at a time.
     */
    private val serial = Mutex()
    /**
     * Conflated, so many refresh calls before the worker runs collapse into one wake-up; the
     * worker drains all of pending each time anyway.
     */
    private val wake = Channel<Unit>(Channel.CONFLATED)
    /**
     * Insertion-ordered, duplicate-free queue of rooms to refetch, guarded by synchronizing on
     * itself because stanza listener threads and the worker both touch it.
     */
    private val pending = LinkedHashSet<String>()
    /**
     * Latest server-confirmed state per room, capped at 32 rooms in publish and emptied on bind.
     */
    private val directory = MutableStateFlow(emptyMap<String, RoomIgnoreState>())

    @Volatile
    private var bound: AbstractXMPPConnection? = null
    /**
     * elapsedRealtime at the end of the last request, whether it succeeded or failed.
     */
    private var lastRequest = 0L

    /**
     * Persisted rows for the current owner; an empty list while owner is null, and it follows the
     * new owner's rows when owner changes.
     */
    val ignored: StateFlow<List<RoomIgnoredMember>> =
        owner
            .flatMapLatest { current ->
                if (current == null) flowOf(emptyList()) else dao.observe(current)
            }
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    /**
     * Kept as one instance so bind can remove the same listener it added.
     */
    private val listener = StanzaListener(::onStanza)

    init {
        RoomIgnoreIq.register()
        scope.launch {
            // Each wake-up drains pending oldest first; a failure for one room is dropped so the
            // rest still run, while cancellation is rethrown to end the loop.
            for (ignored in wake) {
                while (true) {
                    val room = synchronized(pending) {
                        pending.firstOrNull()?.also(pending::remove)
                    } ?: break
                    try {
                        serial.withLock { fetch(room) }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    private fun onStanza(packet: Stanza) {
        val connection = bound
        if (packet !is Message || connection == null) return
        // Only messages sent from the bound connection's service domain can trigger a refresh.
        if (packet.from?.toString() != connection.xmppServiceDomain.toString()) {
            return
        }
        val changed =
            packet.getExtensionElement(
                "changed",
                "selvitia:room-ignore:1",
            ) as? StandardExtensionElement ?: return
        // A notice without a room attribute does nothing.
        changed.getAttributeValue("room")?.let(::refresh)
    }

    private suspend fun persist(state: RoomIgnoreState) {
        local.apply(state)
    }

    private fun publish(state: RoomIgnoreState): RoomIgnoreState {
        // Earlier members count only if they belong to the same account, so another account's
        // entries never mix in.
        val previous = directory.value[state.room]?.takeIf { it.account == state.account }?.members.orEmpty()
        // New values override old ones for the same key, but the map keeps an updated key in its
        // old position; only the last 256 entries survive, so 250 old plus 10 new drops the 4
        // oldest.
        val merged = buildMap {
            putAll(previous)
            putAll(state.members)
        }.entries.toList().takeLast(256).associate { it.key to it.value }
        val scoped = state.copy(members = merged)
        // The room is removed and re-added so it moves to the end, and only the 32 most recently
        // published rooms are kept.
        directory.value =
            (directory.value.filterKeys { it != state.room } + (state.room to scoped))
                .entries.toList().takeLast(32).associate { it.key to it.value }
        return scoped
    }

    /**
     * Asks the server for a room's state, writes it locally, then publishes it in memory and
     * returns the merged result.
     */
    private suspend fun fetch(room: String, member: String? = null, expectedId: String? = null): RoomIgnoreState =
        request(room, member = member, expectedId = expectedId).let {
            persist(it)
            publish(it)
        }

    private suspend fun request(
        room: String,
        action: Map<String, String>? = null,
        member: String? = null,
        expectedId: String? = null,
    ): RoomIgnoreState = withContext(Dispatchers.IO) {
        // Fails with IllegalStateException when there is no authenticated connection.
        val connection = getConnection()?.takeIf(AbstractXMPPConnection::isAuthenticated) ?: error("offline")
        val account = connection.bareUserJid()
        // If the last request ended 120 ms ago, this waits 180 ms.
        val wait = 300L - (SystemClock.elapsedRealtime() - lastRequest)
        if (wait > 0) delay(wait)
        val iq = RoomIgnoreIq(room, action, member = member, expectedId = expectedId).apply {
            // A plain read is a get; any action makes it a set, addressed to the user's server
            // domain.
            type = if (action == null) IQ.Type.get else IQ.Type.set
            to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
        }
        try {
            val result =
                requireNotNull(
                    connection.createStanzaCollectorAndSend(iq)
                        .nextResultOrThrow<RoomIgnoreIq>(15_000).state,
                )
            // Rejects replies for another room, or when the connection or owner changed while
            // waiting, so an old session's reply is never stored.
            check(result.room == room && getConnection() === connection && connection.isAuthenticated && owner.value == account)
            // The stamped account is what publish, hiddenNow and state compare against the owner.
            result.copy(account = account)
        } finally {
            lastRequest = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Passing the same connection again does nothing; null just unbinds.
     */
    @Synchronized
    fun bind(connection: AbstractXMPPConnection?) {
        if (bound === connection) return
        bound?.removeAsyncStanzaListener(listener)
        bound = connection
        directory.value = emptyMap()
        synchronized(pending) { pending.clear() }
        connection?.addAsyncStanzaListener(listener, StanzaTypeFilter.MESSAGE)
    }

    fun hiddenNow(message: ChatMessage): Boolean {
        if (message.ownerJid != owner.value) return false
        if (message.hiddenByRoomIgnore) return true
        val room = message.roomScope ?: return false
        // A confirmed state wins even when its list is empty; persisted rows are used only when no
        // matching in-memory state exists.
        val confirmed = directory.value[room]?.takeIf { it.account == message.ownerJid }?.ignored
        val entries =
            confirmed ?: ignored.value
                .filter { it.owner == message.ownerJid && it.room == room }
                .map(RoomIgnoredMember::member)
        // Own messages and non-chat messages are never hidden.
        if (message.isSentByMe || message.type != MessageType.CHAT || entries.isEmpty()) {
            return false
        }
        return entries.any { entry ->
            if (message.roomActorToken != null) {
                entry.token == message.roomActorToken
            } else {
                entry.legacy.isNotBlank() && entry.legacy == message.roomOccupantId
            }
        }
    }

    fun ignoredIn(room: String): Flow<List<IgnoredRoomMember>> =
        ignored
            .map { rows -> rows.filter { row -> row.room == room }.map(RoomIgnoredMember::member) }
            .distinctUntilChanged()

    internal suspend fun redactReplies(rows: List<ChatMessage>): List<ChatMessage> =
        local.redactReplies(rows)

    fun refresh(room: String) {
        // Returns unless RoomIgnorePolicy.room gives the name back unchanged.
        if (RoomIgnorePolicy.room(room, true) != room) return
        if (bound?.isAuthenticated != true) return
        synchronized(pending) {
            // At most 128 rooms wait at once; further rooms are dropped until the queue drains.
            if (pending.size < 128) pending += room
        }
        wake.trySend(Unit)
    }

    /**
     * Unlike the worker, this lets errors reach the caller.
     */
    suspend fun resolve(room: String, member: String?, expectedId: String?) {
        serial.withLock { fetch(room, member, expectedId) }
    }

    suspend fun set(room: String, token: String, ignore: Boolean, memberJid: String? = null): Result<Unit> {
        // A second call while one is running fails at once instead of waiting.
        if (!_busy.compareAndSet(false, true)) return Result.failure(IllegalStateException("busy"))
        return try {
            serial.withLock {
                // Without a member the cached state is reused when present; with one, a fresh
                // fetch must map that member to the given token.
                val current = if (memberJid == null) directory.value[room] ?: fetch(room) else fetch(room, memberJid)
                if (memberJid != null) check(current.members[memberJid] == token)
                val requestId = UUID.randomUUID().toString()
                val action = buildMap {
                    put("token", token)
                    put("ignored", ignore.toString())
                    put("revision", current.revision.toString())
                    put("request", requestId)
                    memberJid?.let { put("member", it) }
                }
                // One retry after 350 ms when the server does not answer, sending the same map,
                // request id included.
                val result = try {
                    request(room, action)
                } catch (_: SmackException.NoResponseException) {
                    delay(350)
                    request(room, action)
                }
                persist(result)
                publish(result)
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any failure queues a refetch so the cache can catch up with the server.
            refresh(room)
            Result.failure(e)
        } finally {
            // Cleared in every case, including cancellation.
            _busy.value = false
        }
    }

    /**
     * Emits the cached state only while its account matches the current owner, otherwise null.
     */
    internal fun state(room: String): Flow<RoomIgnoreState?> =
        combine(directory, owner) { values, current ->
            values[room]?.takeIf { it.account == current }
        }.distinctUntilChanged()
}
