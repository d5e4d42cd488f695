/*
 * Keeps per-message reactions in step between the server and a local cache. It sends a custom XMPP
 * IQ to the signed-in account's server domain, and it merges the returned states into the database
 * through the DAO. That DAO also backs the flow that observe returns. Both react and refresh take
 * an observation number before their network round trip and store it with the rows they write. The
 * details method queries the server but writes nothing to the cache.
 */
package biz.selvitia.app.features.chat.reactions

import android.content.Context

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class MessageReactionRepository(
    context: Context,
    private val manager: XmppManager
) {
    private val dao = AppDatabase.getDatabase(context).messageReactionDao()
    private val sequence = Mutex()
    private var observation: Long? = null

    // Next observation number, seeded from the highest one already stored.
    private suspend fun nextObservation() = sequence.withLock {
        // If nothing is cached in memory yet, the database's highest value seeds the counter; a
        // stored maximum of 41 gives 42, and later calls count up in memory under the mutex. The
        // check throws if the sum wraps past Long.MAX_VALUE.
        val next = (observation ?: dao.maxObservation()) + 1L
        check(next > 0L)
        observation = next
        next
    }

    private suspend fun request(
        owner: String,
        action: String,
        values: Map<String, String>,
        keys: List<ReactionKey> = emptyList()
    ): List<MessageReaction> = withContext(Dispatchers.IO) {
        val connection = manager.connection
            ?.takeIf { it.isAuthenticated && it.user.asBareJid().toString() == owner }
            ?: error("disconnected")
        MessageReactionsIq.register()
        val iq = MessageReactionsIq(action, values, keys).apply {
            // A "read" action is sent as a get; every other action is sent as a set.
            type = if (action == "read") IQ.Type.get else IQ.Type.set
            to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
        }
        val result = connection.createStanzaCollectorAndSend(iq)
            .nextResultOrThrow<MessageReactionsIq>(10000)
        // After the wait of up to 10 seconds, this confirms that the manager still holds the same
        // authenticated connection for the same owner, so a reply from a replaced session throws
        // instead of being returned.
        check(manager.connection === connection && connection.isAuthenticated &&
            manager.authenticatedUserJid.value == owner)
        // For a read, exactly the requested keys must come back; otherwise only the single key
        // built from the "id" and "outgoing" values, and getValue throws if either is missing.
        val expected = if (action == "read") keys.toSet() else {
            setOf(ReactionKey(values.getValue("id"), values.getValue("outgoing") == "true"))
        }
        // The comparison is between sets, so order and duplicates pass, but any missing or extra
        // key throws IllegalArgumentException.
        require(result.states.map { it.key }.toSet() == expected)
        result.states
    }

    private suspend fun store(
        messages: List<ChatMessage>,
        states: List<MessageReaction>,
        observation: Long
    ): Unit = withContext(Dispatchers.IO) {
        val incoming = states.associateBy { it.key }
        // Messages that have no reaction key, or whose key got no state back, are dropped before
        // the merge.
        val cached = messages.mapNotNull { message ->
            ReactionMessages.key(message)?.let(incoming::get)
                ?.let { MessageReactionCache.from(message, it, observation) }
        }
        dao.merge(cached)
    }

    internal suspend fun details(owner: String, peer: String, message: ChatMessage) =
        withContext(Dispatchers.IO) {
            // Details are only requested for group-chat messages that belong to this owner and
            // peer.
            require(message.ownerJid == owner && message.contactJid == peer && message.isGroupChat)
            val key = requireNotNull(ReactionMessages.key(message))
            val connection = manager.connection
                ?.takeIf { it.isAuthenticated && it.user.asBareJid().toString() == owner }
                ?: error("disconnected")
            MessageReactionsIq.register()
            val iq = MessageReactionsIq("details", mapOf(
                "peer" to peer,
                "kind" to "room",
                "id" to key.id,
                "outgoing" to key.outgoing.toString()
            )).apply {
                type = IQ.Type.get
                to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
            }
            val result = connection.createStanzaCollectorAndSend(iq)
                .nextResultOrThrow<MessageReactionsIq>(10000)
            check(manager.connection === connection && connection.isAuthenticated &&
                manager.authenticatedUserJid.value == owner)
            // Participants are returned as they came, without the key check or caching that
            // request and store apply.
            result.participants
        }

    internal fun observe(owner: String, peer: String, ids: List<Long>) =
        dao.observe(owner, peer, ids).map { rows -> rows.associate { it.messageId to it.state() } }

    internal suspend fun react(
        owner: String,
        peer: String,
        group: Boolean,
        message: ChatMessage,
        state: MessageReaction,
        emoji: String,
        requestId: String
    ) {
        require(message.ownerJid == owner && message.contactJid == peer &&
            state.available && ReactionMessages.key(message) == state.key)
        // The number is taken before the request, so it follows the order in which calls started,
        // not the order in which their replies arrive.
        val token = nextObservation()
        val reactions = request(owner, "set", mapOf(
            "peer" to peer,
            "kind" to ReactionMessages.kind(peer, group),
            "id" to state.key.id,
            "outgoing" to state.key.outgoing.toString(),
            "emoji" to emoji,
            "version" to state.version.toString(),
            "request" to requestId
        ))
        store(listOf(message), reactions, token)
    }

    internal suspend fun refresh(
        owner: String,
        peer: String,
        group: Boolean,
        messages: List<ChatMessage>
    ) {
        // Only messages of this conversation that have a reaction key are kept, and only the first
        // 20 of them.
        val reactable = messages.filter {
            it.ownerJid == owner && it.contactJid == peer && ReactionMessages.key(it) != null
        }.take(20)
        // With nothing to refresh, no observation number is used and no IQ is sent.
        if (reactable.isEmpty()) return
        val token = nextObservation()
        val reactions = request(
            owner,
            "read",
            mapOf("peer" to peer, "kind" to ReactionMessages.kind(peer, group)),
            reactable.mapNotNull(ReactionMessages::key)
        )
        store(reactable, reactions, token)
    }
}
