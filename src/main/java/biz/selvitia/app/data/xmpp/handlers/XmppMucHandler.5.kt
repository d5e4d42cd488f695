package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.dao.JoinedRoomDao
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.data.xmpp.PresencePolicy
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.util.InvalidRoomNicknameException
import biz.selvitia.app.util.RoomNamePolicy
import biz.selvitia.app.util.toUsername
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.disco.DiscoInfoLookupShortcutMechanism
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.disco.packet.DiscoverInfo
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.ParticipantStatusListener
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart

/**
 * Handles Multi-User Chat (MUC) operations.
 */
class XmppMucHandler(
    private val joinedRoomDao: JoinedRoomDao,
    private val savedRoomDao: SavedRoomDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String,
    private val resolveRoomNickname: (String?) -> String,
    private val getCurrentSettings: () -> AppSettings,
    private val reportError: (String, Throwable) -> Unit,
) : XmppBaseHandler() {

    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    private val sessionRoomPasswords = ConcurrentHashMap<String, String>()
    private val pendingRoomJoins: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val _roomCaptchaChallenge = MutableStateFlow<RoomCaptchaChallenge?>(null)
    private val mucListenersInstalled: MutableSet<MultiUserChat> = ConcurrentHashMap.newKeySet()

    /**
     * Joins the room and stores it; returns the normalized room JID, or an empty string when
     * there is no authenticated connection or the room JID is blank.
     */
    private suspend fun joinRoomLocked(
        roomJid: String,
        nickname: String?,
        password: String?,
        ownerProtectedConfirmed: Boolean,
    ): String {
        val conn = getConnection() ?: return ""
        if (!conn.isAuthenticated) return ""

        val normalizedRoomJid = normalizeRoomJid(sanitizeInvitedRoomJid(roomJid))
        if (normalizedRoomJid.isBlank()) return ""
        // An explicit nickname is checked before resolving, so a bad one is rejected instead of
        // being silently replaced; the resolved result is checked again below.
        if (!nickname.isNullOrBlank() && !RoomNamePolicy.validNickname(nickname)) {
            throw InvalidRoomNicknameException(nickname)
        }
        val roomNickname = resolveRoomNickname(nickname)
        if (!RoomNamePolicy.validNickname(roomNickname)) {
            throw InvalidRoomNicknameException(roomNickname)
        }

        val mucManager = MultiUserChatManager.getInstanceFor(conn)
        val roomEntityJid = JidCreate.entityBareFrom(normalizedRoomJid)
        // Reuse the instance already stored for this room so its installed listeners and joined
        // state carry over; otherwise ask the manager for one.
        val muc = joinedRooms[roomEntityJid] ?: mucManager.getMultiUserChat(roomEntityJid)
        // Captured before any join attempt; cleanup and the local JOIN notice act only when this
        // call is the one that made the room joined.
        val wasJoined = muc.isJoined
        // Stored lowercased and removed in the finally block, so it is cleared however the join
        // ends.
        pendingRoomJoins += normalizedRoomJid.lowercase(Locale.ROOT)
        try {
            if (!muc.isJoined) {
                // Answers the MUC service disco#info lookup locally while joining.
                val discoShortcut = object : DiscoInfoLookupShortcutMechanism("MUC join shortcut", 0) {
                    override fun getDiscoverInfoByUser(
                        serviceDiscoveryManager: ServiceDiscoveryManager,
                        jid: Jid,
                    ): DiscoverInfo? {
                        // Returning null for any other JID leaves those lookups to normal
                        // disco#info handling.
                        if (jid != roomEntityJid.asDomainBareJid()) return null
                        return DiscoverInfo.builder("muc-join-shortcut")
                            .from(jid)
                            .addFeature("http://jabber.org/protocol/muc")
                            .build()
                    }
                }
                try {
                    // The shortcut is registered globally, so the finally block below must remove
                    // it even when the join or its retry throws.
                    ServiceDiscoveryManager.addDiscoInfoLookupShortcutMechanism(discoShortcut)
                    // A non-blank explicit password wins; otherwise the one remembered for this
                    // room in this session is used, or none.
                    val effectivePassword = password?.takeIf(String::isNotBlank)
                        ?: sessionRoomPasswords[normalizedRoomJid]
                    val initialBuilder = muc.getEnterConfigurationBuilder(Resourcepart.from(roomNickname))
                    val joinPresence = PresencePolicy.saved(getCurrentSettings())
                    initialBuilder.withPresence { presenceBuilder ->
                        presenceBuilder.setMode(joinPresence.mode)
                        presenceBuilder.setStatus(joinPresence.status)
                        presenceBuilder.setPriority(joinPresence.priority)
                        if (ownerProtectedConfirmed) {
                            presenceBuilder.addExtension(
                                StandardExtensionElement.builder("confirm", "urn:example:muc:owner-protected").build()
                            )
                        }
                    }
                    effectivePassword?.let(initialBuilder::withPassword)
                    // Join timeout in milliseconds (90 s).
                    initialBuilder.timeoutAfter(90_000)
                    val configuration = initialBuilder.build()
                    runInterruptible(Dispatchers.IO) { muc.join(configuration) }
                } catch (e: XMPPException.XMPPErrorException) {
                    // Only a nickname conflict is retried, and only once; an error from the retry
                    // propagates to the outer handlers.
                    if (e.stanzaError?.condition != StanzaError.Condition.conflict) throw e
                    Log.i("XmppMucHandler", "Nickname conflict in $normalizedRoomJid; retrying with a suffix")
                    // A UUID without dashes is 32 hex characters; the first 8 become the suffix,
                    // for example "3f2a9c01".
                    val suffix = UUID.randomUUID().toString().replace("-", "").take(8)
                    val retryNickname = Resourcepart.from(RoomNamePolicy.conflictNickname(roomNickname, suffix))
                    val effectivePassword = password?.takeIf(String::isNotBlank)
                        ?: sessionRoomPasswords[normalizedRoomJid]
                    val retryBuilder = muc.getEnterConfigurationBuilder(retryNickname)
                    val joinPresence = PresencePolicy.saved(getCurrentSettings())
                    retryBuilder.withPresence { presenceBuilder ->
                        presenceBuilder.setMode(joinPresence.mode)
                        presenceBuilder.setStatus(joinPresence.status)
                        presenceBuilder.setPriority(joinPresence.priority)
                        if (ownerProtectedConfirmed) {
                            presenceBuilder.addExtension(
                                StandardExtensionElement.builder("confirm", "urn:example:muc:owner-protected").build()
                            )
                        }
                    }
                    effectivePassword?.let(retryBuilder::withPassword)
                    retryBuilder.timeoutAfter(90_000)
                    val configuration = retryBuilder.build()
                    runInterruptible(Dispatchers.IO) { muc.join(configuration) }
                } finally {
                    ServiceDiscoveryManager.removeDiscoInfoLookupShortcutMechanism(discoShortcut)
                }
            }

            // add() is true only the first time this instance is seen, so listeners are never
            // installed twice when a room is rejoined.
            if (mucListenersInstalled.add(muc)) {
                muc.addParticipantListener {
                    refreshOccupants(normalizedRoomJid)
                }
                muc.addParticipantStatusListener(object : ParticipantStatusListener {
                    override fun kicked(
                        participant: EntityFullJid,
                        actor: Jid,
                        reason: String?,
                    ) = refreshOccupants(normalizedRoomJid)

                    override fun banned(
                        participant: EntityFullJid,
                        actor: Jid,
                        reason: String?,
                    ) = refreshOccupants(normalizedRoomJid)

                    override fun joined(participant: EntityFullJid?) {
                        refreshOccupants(normalizedRoomJid)
                        participant?.let {
                            scope.launch {
                                insertJoinLeaveMessageIfFresh(
                                    normalizedRoomJid,
                                    MessageType.JOIN,
                                    it.resourcepart.toString(),
                                    muc.getOccupant(it)?.jid?.asBareJid()?.toString() ?: it.toString(),
                                )
                            }
                        }
                    }

                    override fun left(participant: EntityFullJid?) {
                        participant?.let {
                            scope.launch {
                                insertJoinLeaveMessageIfFresh(
                                    normalizedRoomJid,
                                    MessageType.LEAVE,
                                    it.resourcepart.toString(),
                                    muc.getOccupant(it)?.jid?.asBareJid()?.toString() ?: it.toString(),
                                )
                            }
                        }
                        refreshOccupants(normalizedRoomJid)
                    }

                    override fun nicknameChanged(participant: EntityFullJid, newNickname: Resourcepart) =
                        refreshOccupants(normalizedRoomJid)

                    override fun parted(participant: EntityFullJid) = Unit

                    override fun voiceGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun voiceRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun membershipGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun membershipRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun moderatorGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun moderatorRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun ownershipGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun ownershipRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun adminGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun adminRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                })
                seedRoomPresenceSnapshots(normalizedRoomJid, muc)
            }

            // Identity comparison: a reconnect yields a different connection object, and the
            // thrown error sends this join through the cleanup below.
            if (getConnection() !== conn || !conn.isAuthenticated) {
                error("Connection changed while joining room")
            }
            val authenticatedUserJid = getAuthenticatedUserJid()
                ?: error("Authenticated account is unavailable after room join")
            val connectedUserBareJid = conn.user?.asBareJid()?.toString()
            // A null conn.user never matches, so it also fails the join.
            if (!authenticatedUserJid.equals(connectedUserBareJid, ignoreCase = true)) {
                error("Authenticated account changed while joining room")
            }
            // The server may report a different nickname than requested, such as the suffixed
            // retry nickname; the resolved one is used only if it reports none.
            val actualNickname = muc.nickname?.toString()?.takeIf { it.isNotBlank() } ?: roomNickname
            joinedRooms[roomEntityJid] = muc
            if (!wasJoined) {
                // MUC-side JOIN notice for the local user:
                insertJoinLeaveMessageIfFresh(normalizedRoomJid, MessageType.JOIN, actualNickname, authenticatedUserJid)
            }
            // Only an explicitly supplied non-blank password is remembered; a password taken from
            // the session map is already there.
            password?.takeIf(String::isNotBlank)?.let { sessionRoomPasswords[normalizedRoomJid] = it }
            _roomCaptchaChallenge.value = null
            joinedRoomDao.insertRoom(JoinedRoom(normalizedRoomJid, authenticatedUserJid, actualNickname))
            savedRoomDao.insertSavedRoom(
                SavedRoom(normalizedRoomJid, authenticatedUserJid, normalizedRoomJid.toUsername())
            )
            refreshOccupants(normalizedRoomJid)
            emitJoinedRoomsSnapshot()
        } catch (e: CancellationException) {
            if (!wasJoined && muc.isJoined) {
                // Two-argument remove deletes the entry only if it still maps to this instance.
                joinedRooms.remove(roomEntityJid, muc)
                // NonCancellable lets the leave run even though this coroutine is already
                // cancelled; the cancellation is rethrown afterwards.
                withContext(NonCancellable + Dispatchers.IO) {
                    // Leaving is attempted only while the connection is still up.
                    if (conn.isConnected) {
                        runCatching { muc.leave() }
                            .onFailure { reportError("joinRoomCleanup:$normalizedRoomJid", it) }
                    }
                }
                emitJoinedRoomsSnapshot()
            }
            throw e
        } catch (e: Exception) {
            if (!wasJoined && muc.isJoined) {
                joinedRooms.remove(roomEntityJid, muc)
                // Cleanup failures are reported rather than thrown, so the original exception is
                // the one that propagates.
                runCatching { withTimeoutOrNull(6_000) { muc.leave() } }
                    .exceptionOrNull()
                    ?.let { reportError("joinRoomCleanup:$normalizedRoomJid", it) }
                emitJoinedRoomsSnapshot()
            }
            reportError("joinRoom:$normalizedRoomJid", e)
            throw e
        } finally {
            pendingRoomJoins -= normalizedRoomJid.lowercase(Locale.ROOT)
            // A pending captcha challenge for this room, matched ignoring case, is cleared when
            // the room ends up not joined.
            if (!muc.isJoined && _roomCaptchaChallenge.value?.roomJid.equals(normalizedRoomJid, ignoreCase = true)) {
                _roomCaptchaChallenge.value = null
            }
        }
        return normalizedRoomJid
    }

}
