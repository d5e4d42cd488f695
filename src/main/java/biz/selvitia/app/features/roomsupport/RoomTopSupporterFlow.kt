/*
 * A flow of the room's top supporter. It maps the room directory to its participant count and
 * reacts only when that count changes. mapLatest cancels an unfinished query when a newer count
 * arrives. Each query sends a get IQ for the room's leader to the signed-in user's server domain
 * and waits up to 15 seconds. Any failure, a missing authenticated connection or a blank leader
 * yields null. The work runs on Dispatchers.IO.
 */
package biz.selvitia.app.features.roomsupport

import biz.selvitia.app.core.util.xmpp.RoomSupportIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.RoomDirectory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

/**
 * The room's current top supporter (the support "leader" of [room]), asked again whenever the
 * room's participants change; null while signed out, on a failed read or when the room has none.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
fun roomTopSupporter(manager: XmppManager, room: String, directory: Flow<RoomDirectory>): Flow<RoomTopSupporter?> =
    directory.map { it.participants.size }.distinctUntilChanged().mapLatest {
        // Exceptions thrown inside, including a timeout or an error reply, become null through
        // getOrNull.
        runCatching {
            // With no connection, or one not yet authenticated, the query is skipped and null is
            // emitted.
            val connection = manager.connection?.takeIf { it.isAuthenticated } ?: return@runCatching null
            // Called before every query, ahead of sending the request.
            RoomSupportIq.registerProvider()
            val iq = RoomSupportIq.leader(room).apply {
                type = IQ.Type.get
                // Addressed to the bare domain of the signed-in user's JID, not to the room.
                to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
            }
            val collector = connection.createStanzaCollectorAndSend(iq)
            // Waits at most 15 000 ms for a reply. finally cancels the collector whether a reply
            // arrived or an exception was thrown.
            val response = try { collector.nextResultOrThrow<RoomSupportIq>(15_000) } finally { collector.cancel() }
            // A blank leader means there is none, and null is emitted. Otherwise the nicknames
            // become a set and the room is carried along.
            response.leader.takeIf { it.isNotBlank() }?.let {
                RoomTopSupporter(it, response.leaderNicknames.toSet(), response.leaderExpires, room)
            }
        }.getOrNull()
    }.flowOn(Dispatchers.IO)
