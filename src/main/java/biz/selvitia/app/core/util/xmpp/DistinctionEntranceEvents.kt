/*
 * Turns entrance announcements for one room into a Flow of DistinctionEntranceEvent values that
 * follows the manager's connection. Each connectionState change restarts the pipeline. Without an
 * authenticated connection nothing is emitted. Otherwise a listener on that connection checks
 * headline stanzas, drops repeated ids and sends events into a small buffer. Collecting registers
 * the listener, and cancelling or a new state removes it.
 */
package biz.selvitia.app.core.util.xmpp

import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.transformLatest
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement

fun XmppManager.distinctionEntranceEvents(
    room: String,
): Flow<DistinctionEntranceEvent> =
    connectionState.transformLatest {
        // The connection is read once per state so the listener below can compare it against this
        // exact instance.
        val conn =
            connection?.takeIf { it.isAuthenticated }
        emitAll(
            if (conn == null) {
                emptyFlow()
            } else {
                // The buffer of 4 with DROP_OLDEST keeps trySend from the listener thread from
                // blocking, so a slow collector loses the oldest events.
                callbackFlow {
                    // Insertion-ordered so the oldest id is dropped first once the cap is reached
                    val seen = mutableSetOf<String>()
                    val listener =
                        StanzaListener { stanza ->
                            val msg = stanza as? Message
                                ?: return@StanzaListener
                            // A listener left on a replaced connection stays silent until
                            // transformLatest cancels it.
                            if (connection !== conn) return@StanzaListener
                            if (msg.type != Message.Type.headline) return@StanzaListener
                            // Only announcements from the user's own server domain are accepted.
                            if (msg.from?.toString() != conn.user.domain.toString()) return@StanzaListener
                            val ext =
                                msg.getExtensionElement("entrance", "selvitia:distinction:1")
                                    as? StandardExtensionElement
                                    ?: return@StanzaListener
                            val eventId = ext.getAttributeValue("id").orEmpty()
                            val nick = ext.getAttributeValue("nick").orEmpty()
                            val phrase = ext.getAttributeValue("phrase").orEmpty()
                            val style = ext.getAttributeValue("style").orEmpty()
                            val eventRoom = ext.getAttributeValue("room")
                            // Missing attributes become empty strings and fail the blank checks.
                            // The room has no default, so an absent room never matches.
                            if (eventId.isBlank() || eventId.length > 128) return@StanzaListener
                            if (nick.isBlank() || nick.length > 80 || phrase.length > 80) return@StanzaListener
                            if (style !in setOf("", "spark", "comet", "petal")) return@StanzaListener
                            if (eventRoom != room) return@StanzaListener
                            synchronized(seen) {
                                if (!seen.add(eventId)) return@StanzaListener
                                // Holds the dedupe memory at 128 ids, so adding the 129th drops
                                // the earliest.
                                if (seen.size > 128) seen.remove(seen.first())
                            }
                            trySend(DistinctionEntranceEvent(eventId, room, conn.user.asBareJid().toString(), nick, phrase, style))
                        }
                    conn.addAsyncStanzaListener(
                        listener,
                        StanzaTypeFilter.MESSAGE,
                    )
                    // Removal runs when the collector cancels or when transformLatest moves to a
                    // newer connection state.
                    awaitClose { conn.removeAsyncStanzaListener(listener) }
                }.buffer(capacity = 4, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            },
        )
    }
