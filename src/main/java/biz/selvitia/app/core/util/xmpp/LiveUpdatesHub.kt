/*
 * Keeps server-side live-update watches in step with the keys callers subscribe to, and turns the
 * server's change messages into subscriber notifications. Subscribing, unsubscribing, connection
 * changes and login changes all post to a conflated wake channel. A loop started in init waits on
 * that channel and then runs reconcile, which moves the stanza listener to the current
 * authenticated connection and sends unwatch or watch requests as needed. The callbacks map is
 * guarded by lock, attempts is touched only by that loop, and attached is also read by the
 * listener thread.
 */
package biz.selvitia.app.core.util.xmpp

import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement

/**
 * Keeps server-side live-update watches in sync with the active subscriptions
 * and notifies subscribers when the server reports a change.
 */
public class LiveUpdatesHub(
    private val manager: XmppManager,
    scope: CoroutineScope,
) {
    /**
     * Equality on all three fields decides which subscribers a change message reaches, so only an
     * exact account, topic and room match is notified.
     */
    public data class Key(val account: String, val topic: String, val room: String)

    @Volatile
    private var attached: AbstractXMPPConnection? = null
    private val lock = Any()
    private val callbacks: MutableMap<Key, MutableSet<() -> Unit>> = mutableMapOf()
    private val wake = Channel<Unit>(Channel.CONFLATED)
    /**
     * Maps each watched key to a millisecond deadline before which watch is not re-sent; its keys
     * are also the ones reconcile unwatches once they are no longer wanted.
     */
    private val attempts: MutableMap<Key, Long> = mutableMapOf()

    // Headline messages from the own server domain signal that a watched topic changed.
    private val listener = StanzaListener { stanza ->
        val message = stanza as? Message ?: return@StanzaListener
        val connection = attached ?: return@StanzaListener
        val account = connection.user?.asBareJid()?.toString() ?: return@StanzaListener
        if (message.type != Message.Type.headline) return@StanzaListener
        val from = message.from ?: return@StanzaListener
        // The sender must equal the bare server domain exactly, so a message from any address
        // under that domain is ignored.
        if (from.toString() != connection.user.asBareJid().domain.toString()) {
            return@StanzaListener
        }
        val extension = message.getExtensionElement(
            "changed",
            "selvitia:live-updates:1",
        ) as? StandardExtensionElement ?: return@StanzaListener
        val key = Key(
            account = account,
            topic = extension.getAttributeValue("topic").orEmpty(),
            room = extension.getAttributeValue("room").orEmpty(),
        )
        // Receivers are copied under the lock and invoked outside it, so a callback can
        // unsubscribe without deadlocking.
        val receivers = synchronized(lock) {
            callbacks[key]?.toList().orEmpty()
        }
        for (callback in receivers) callback()
    }

    init {
        scope.launch(Dispatchers.IO) {
            coroutineScope {
                launch {
                    manager.connectionState.collect {
                        wake.trySend(Unit)
                    }
                }
                launch {
                    manager.authenticatedUserJid.collect {
                        wake.trySend(Unit)
                    }
                }

                try {
                    while (isActive) {
                        // While anything is subscribed, the loop also wakes every 15 seconds so
                        // expired watches are renewed and failed ones retried.
                        val hasSubscriptions = synchronized(lock) { callbacks.isNotEmpty() }
                        if (hasSubscriptions) {
                            withTimeoutOrNull(15_000) { wake.receive() }
                        } else {
                            wake.receive()
                        }
                        reconcile()
                    }
                } finally {
                    // When the scope is cancelled, the listener is detached and the watch
                    // bookkeeping is reset.
                    attached?.removeAsyncStanzaListener(listener)
                    attached = null
                    attempts.clear()
                }
            }
        }
    }

    private fun reconcile() {
        val active = manager.connection?.takeIf { it.isAuthenticated }
        // This is an identity check, so a reconnect that yields a new connection object also
        // clears attempts, and every key is watched again at once.
        if (active !== attached) {
            attached?.removeAsyncStanzaListener(listener)
            attached = active
            attempts.clear()
            active?.addAsyncStanzaListener(listener, StanzaTypeFilter.MESSAGE)
        }

        val account = active?.user?.asBareJid()?.toString()
        val desired = synchronized(lock) {
            callbacks.keys.filter { it.account == account }.toSet()
        }
        // The unwatch is best effort: a failure is swallowed, and the key is dropped from attempts
        // either way.
        attempts.keys.filter { it !in desired }.forEach { key ->
            if (active != null && active.isAuthenticated) {
                runCatching {
                    sendLiveWatch(active, "unwatch", key.topic, key.room)
                }
            }
            attempts.remove(key)
        }

        if (active == null) return
        val now = System.nanoTime() / 1_000_000L
        for (key in desired) {
            // If the connection or user changes partway through, the pass stops, and the wake that
            // change posts triggers a fresh pass.
            if (manager.connection !== active || !active.isAuthenticated) return
            if (active.user?.asBareJid()?.toString() != key.account) return
            // For example, a watch sent at 1,000 ms that succeeds is not re-sent before 121,000
            // ms; if it fails, it is retried at 31,000 ms.
            if (now < (attempts[key] ?: 0L)) continue

            val success = runCatching {
                sendLiveWatch(active, "watch", key.topic, key.room)
            }.isSuccess
            attempts[key] = now + if (success) 120_000L else 30_000L
            if (success) {
                // After a successful watch, subscribers are notified once so they can refresh
                // state that changed before the watch existed.
                val receivers = synchronized(lock) { callbacks[key]?.toList().orEmpty() }
                for (callback in receivers) callback()
            }
        }
        // Detaching here sets attached to null, so the next reconcile with subscribers re-attaches
        // the listener and clears attempts again.
        if (desired.isEmpty()) {
            active.removeAsyncStanzaListener(listener)
            attached = null
            attempts.clear()
        }
    }

    public fun updates(topic: String, room: String): Flow<Unit> = callbackFlow {
        // An unknown topic makes the flow fail with IllegalArgumentException when it is collected.
        require(topic in setOf(
            "room-flash",
            "support-room",
            "trend",
            "xo",
            "chess",
            "tarneeb41",
            "trix",
            "reactions",
        ))
        // The account is captured once; if no user is logged in, the flow completes without
        // emitting.
        val account = manager.authenticatedUserJid.value
        if (account == null) {
            close()
            return@callbackFlow
        }
        val key = Key(account = account, topic = topic, room = room)
        val callback: () -> Unit = { trySend(Unit) }
        synchronized(lock) {
            callbacks.getOrPut(key) { mutableSetOf() }.add(callback)
        }
        wake.trySend(Unit)
        awaitClose {
            synchronized(lock) {
                val set = callbacks[key]
                if (set != null) {
                    set.remove(callback)
                    if (set.isEmpty()) callbacks.remove(key)
                }
            }
            wake.trySend(Unit)
        }
    }.buffer(Channel.CONFLATED)
}
