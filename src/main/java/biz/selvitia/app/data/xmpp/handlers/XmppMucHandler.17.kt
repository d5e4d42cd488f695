package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.os.SystemClock
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.util.roomConfigSubmissionWithClearedFields
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.packet.MUCOwner
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import unnamed.MessageStanzaListener

class XmppMucHandler(
    context: Context,
    connectionProvider: XmppConnectionProvider,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String,
    private val joinRoomWithPreferences: suspend (String) -> String
) : XmppBaseHandler(context, connectionProvider) {
    

    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    private val sessionRoomPasswords = ConcurrentHashMap<String, String>()
    private val mucManagerListenerConnections = HashSet<AbstractXMPPConnection>()
    private var typingTickerStarted = false
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())
    private val typingListenerConnections = HashSet<AbstractXMPPConnection>()

    /**
     * Submits the room configuration form. When multi-value fields were cleared,
     * the submission is built from the base form and sent as a MUCOwner IQ
     * instead of going through [MultiUserChat.sendConfigurationForm].
     */
    suspend fun sendRoomConfigurationForm(
        roomJid: String,
        baseForm: DataForm,
        form: FillableForm,
        clearedMultiFields: Set<String>
    ) = withContext(Dispatchers.IO) {
        val connection = getConnection()
            ?: throw IllegalStateException(context.getString(R.string.connection_disconnected))

        val cleanJid = normalizeRoomJid(roomJid)
        val entityJid = JidCreate.entityBareFrom(cleanJid)
        // Rooms not in joinedRooms fall back to the manager's instance, which may not be joined
        // yet.
        val muc = joinedRooms[entityJid] ?: MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(entityJid)

        try {
            if (!muc.isJoined) {
                Log.w("XmppMucHandler", "MUC not joined, attempting to join for config...")
                // A blank result from the join is treated as failure, and configuration is not
                // sent.
                val restored = joinRoomWithPreferences(roomJid)
                if (restored.isBlank()) {
                    throw IllegalStateException("Could not restore room membership before updating configuration")
                }
            }

            if (clearedMultiFields.isEmpty()) {
                muc.sendConfigurationForm(form)
            } else {
                val reconciledForm = roomConfigSubmissionWithClearedFields(
                    baseForm,
                    form,
                    clearedMultiFields
                )
                val request = MUCOwner().apply {
                    to = entityJid
                    type = IQ.Type.set
                    addExtension(reconciledForm)
                }
                // Waits up to 10 s. An error reply or a timeout throws, which skips
                // refreshRoomDirectory and reaches the rethrow below.
                connection.createStanzaCollectorAndSend(request).nextResultOrThrow(10_000L)
            }
            refreshRoomDirectory(roomJid)
        } catch (e: Exception) {
            android.util.Log.e("XmppMucHandler", "Failed to send room config for $roomJid", e)
            throw e
        }
    }

    /**
     * Keyed by the normalized room JID, so callers may pass either form.
     */
    fun sessionRoomPassword(roomJid: String): String? = sessionRoomPasswords[normalizeRoomJid(roomJid)]


    fun setupMucManager() {
        val connection = getConnection() ?: return
        // Invitation and message listeners are registered once per connection, keyed by the
        // connection instance.
        if (!mucManagerListenerConnections.add(connection)) return
        val mucManager = MultiUserChatManager.getInstanceFor(connection)

        // Set auto-join to false
        mucManager.setAutoJoinOnReconnect(false)


        // Listen for room invitations and emit to events flow
        mucManager.addInvitationListener { conn, room, inviter, reason, password, message, invitation ->


            // Extract room JID from the room entity
            val roomJid = room.room.toString()
            val inviterJid = inviter.toString()
            val roomName = null

            val invitation = RoomInvitation(
                roomJid = roomJid,
                inviterJid = inviterJid,
                reason = reason,
                password = password,
                roomName = roomName
            )


            scope.launch {
                try {
                    _events.send(XmppRoomInvitationReceivedEvent(invitation))
                    _events.send(XmppRoomCreatedOrUpdatedEvent(roomJid))
                    // Events are sent in this order. A send failure drops the remaining events
                    // silently.
                    _events.send(XmppRoomsLoadedEvent(getJoinedRooms()))
                } catch (e: Exception) {
                }
            }
        }
        connection.addAsyncStanzaListener(
            MessageStanzaListener(this, connection, 4),
            StanzaTypeFilter.MESSAGE
        )
    }

    fun setupTypingTracker() {
        val connection = getConnection() ?: return
        val localJid = getAuthenticatedUserJid() ?: return
        // The ticker is started once per handler and runs for the lifetime of scope.
        if (!typingTickerStarted) {
            typingTickerStarted = true
            scope.launch {
                while (true) {
                    delay(TYPING_TICK_MS)
                    val now = SystemClock.elapsedRealtime()
                    // Every TYPING_TICK_MS the ticker drops typers last seen TYPING_ACTIVE_MS or
                    // more ago, and then drops rooms with no typers left. An entry missed by its
                    // own delayed cleanup therefore lasts at most about 4.5 s + 2 s = 6.5 s.
                    val cleaned = roomTyping.value
                        .mapValues { (_, users) ->
                            users.filterValues { ts -> (now - ts) < TYPING_ACTIVE_MS }
                        }
                        .filterValues { it.isNotEmpty() }
                    // Assigns only when something was removed, so collectors see no new value on
                    // idle ticks.
                    if (cleaned != roomTyping.value) roomTyping.value = cleaned
                }
            }
        }
        // The typing listener is added once per connection object. A new connection after a
        // reconnect gets its own listener.
        if (!typingListenerConnections.add(connection)) return
        connection.addSyncStanzaListener({ stanza ->
            val msg = stanza as? Message ?: return@addSyncStanzaListener
            if (msg.type != Message.Type.groupchat) return@addSyncStanzaListener

            // A sender that cannot be read is treated as absent, and the stanza is dropped.
            val from = try { msg.from?.toString() } catch (_: Exception) { null } ?: return@addSyncStanzaListener
            val roomJid = normalizeRoomJid(from)
            // Both "active" and "composing" mark the sender as typing and refresh their timestamp.
            if (msg.extensions.any { it is ChatStateExtension && (it.chatState?.name == "active" || it.chatState?.name == "composing") }) {
                // The nick is the resource after the first "/". Stanzas from the bare room JID
                // have no nick and are ignored.
                val fullParts = from.split("/", limit = 2)
                if (fullParts.size != 2) return@addSyncStanzaListener
                val nick = fullParts[1]
                if (nick == localJid) return@addSyncStanzaListener // ignore self
                val nowTs = SystemClock.elapsedRealtime()
                val current = roomTyping.value[roomJid]?.toMutableMap() ?: mutableMapOf()
                current[nick] = nowTs
                // Replaces the outer map instead of mutating it, so the StateFlow emits a new
                // value.
                roomTyping.value = roomTyping.value.toMutableMap().apply { this[roomJid] = current }
                // Schedule immediate cleanup after TTL for snappier UI
                scope.launch {
                    delay(TYPING_ACTIVE_MS)
                    val now2 = SystemClock.elapsedRealtime()
                    val map = roomTyping.value
                    val users = map[roomJid] ?: return@launch
                    val ts = users[nick] ?: return@launch
                    // Removes the nick only if no newer composing or active state has arrived
                    // since this coroutine was scheduled, because a refresh resets the timestamp
                    // and keeps the entry alive.
                    if (now2 - ts >= TYPING_ACTIVE_MS) {
                        val mutableUsers = users.toMutableMap()
                        mutableUsers.remove(nick)
                        val updated = map.toMutableMap()
                        if (mutableUsers.isEmpty()) updated.remove(roomJid) else updated[roomJid] = mutableUsers
                        roomTyping.value = updated
                    }
                }
            }
        }, StanzaTypeFilter(Message::class.java))
    }

    suspend fun transferPrimaryOwnership(roomJid: String, newOwnerBareJid: String): Boolean = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext false
        val roomEntity = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull()
            ?: return@withContext false
        runCatching {
            // The provider is registered before every transfer request is sent.
            RoomOwnerIq.registerProvider()
            val iq = RoomOwnerIq(newOwnerBareJid)
            iq.type = IQ.Type.set
            iq.to = roomEntity
            // nextResultOrThrow throws on an error reply or a timeout, so either case maps to
            // false through getOrDefault.
            val response: Stanza = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(10_000L)
            response is IQ
        }.onFailure { error ->
            android.util.Log.w("XmppMucHandler", "Primary ownership transfer failed for $roomJid", error)
        }.getOrDefault(false)
    }

    suspend fun unbanParticipant(roomJid: String, bareJid: String): Boolean {
        // A room JID that cannot be parsed returns false before any request is sent.
        val roomEntity = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull() ?: return false
        // Unbanning sets the affiliation to "none".
        return runRoomAction(roomJid, "unbanParticipant:$roomJid/$bareJid") { sendAffiliationChange(roomEntity, bareJid, "none") }
    }

    suspend fun unmuteParticipant(roomJid: String, nickname: String): Boolean {
        val cleanJid = normalizeRoomJid(roomJid)
        // Works only for rooms in joinedRooms. Any other room returns false.
        val muc = joinedRooms[JidCreate.entityBareFrom(cleanJid)] ?: return false
        val nick = Resourcepart.from(nickname)
        return runCatching {
            muc.grantVoice(nick)
            refreshRoomDirectory(cleanJid)
            true
        }.getOrDefault(false)
    }

    private companion object {
        const val TYPING_TICK_MS = 2_000L
        /**
         * Kept longer than TYPING_TICK_MS, so an active typer survives at least one tick between
         * refreshes.
         */
        const val TYPING_ACTIVE_MS = 4_500L
    }
}
