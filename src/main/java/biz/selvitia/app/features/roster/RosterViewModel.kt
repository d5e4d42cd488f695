/*
 * Exposes the roster screen's XMPP state to Compose and forwards the user's contact, room, search,
 * presence and profile actions to XmppManager. Manager flows are wrapped with stateIn so each has
 * a typed initial value, and form fields are kept as Compose state. Archive search pages through
 * results with a query, an anchor, a stack of earlier anchors and a generation counter that drops
 * results from superseded requests. Identity and stage-live lookups use bounded, time-limited
 * caches that belong to one account and connection and are cleared when either changes. The two
 * room-join paths share joiningRoomJid and roomJoinJob, so only one of them runs at a time until
 * it finishes or cancelRoomJoin resets them.
 */
package biz.selvitia.app.features.roster

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.PlatformIdentity
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.queryPlatformIdentity
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.getAvatarBytes
import biz.selvitia.app.data.xmpp.getVCard
import biz.selvitia.app.data.xmpp.refreshAccountHistory
import biz.selvitia.app.features.audio.StageToolsIq
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.util.RoomNamePolicy
import biz.selvitia.app.util.XmppErrorTranslator
import biz.selvitia.app.util.toUsername
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smackx.chatstates.ChatState
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.Jid
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class RosterViewModel(private val xmppManager: XmppManager) : ViewModel() {

    // ── Flows ──
    @OptIn(ExperimentalCoroutinesApi::class)
    val flashes = xmppManager.authenticatedUserJid
        .flatMapLatest { jid ->
            if (jid.isNullOrBlank()) flowOf(emptyList())
            else xmppManager.flashesFlow(jid)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Each WhileSubscribed(5000) keeps the upstream collected for 5 s after the last collector
     * leaves, so a short gap between collectors does not restart it; until the first emission,
     * readers see the given initial value.
     */
    val contacts = xmppManager.rosterFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val joinedRooms = xmppManager.joinedRoomsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val savedRooms = xmppManager.savedRoomsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val discoveredRooms = xmppManager.discoveredRoomsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val openChats = xmppManager.openChatsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * flatMapLatest moves to the new account's unread map whenever the authenticated JID changes;
     * a null or blank JID maps to null, which orEmpty turns into an empty map, so readers never
     * get null.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val unreadCounts = xmppManager.authenticatedUserJid
        .flatMapLatest { jid ->
            if (jid.isNullOrBlank()) flowOf(null)
            else xmppManager.unreadCountsFlow(jid)
        }
        .map<Map<String, Int>?, Map<String, Int>> { it.orEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())
    val roomInvitations = xmppManager.roomInvitationsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val pinnedJids = xmppManager.pinnedJids.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())
    val canOpenAdministration = xmppManager.canOpenAdministration
    val subscriptionRequests = xmppManager.subscriptionRequests.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val conversationControls = xmppManager.conversationControls.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())
    /**
     * Until the manager emits, the value is a presence stanza built with the builder's defaults.
     */
    val currentPresence = xmppManager.currentPresence.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), StanzaBuilder.buildPresence().build())
    val connectionState = xmppManager.connectionState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), XmppManager.ConnectionState.Disconnected)
    val roomCaptchaChallenge = xmppManager.roomCaptchaChallenge.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val roomDiscoveryState = xmppManager.roomDiscoveryState

    // ── UI 状态 ──
    var myNickname by mutableStateOf("")
    var myBio by mutableStateOf("")
    /**
     * Written only by the settings collector in init and read first by resolvedRoomNickname.
     */
    var defaultMucNickname by mutableStateOf("")
        private set
    var newContactJid by mutableStateOf("")
    var newContactName by mutableStateOf("")
    var newRoomJid by mutableStateOf("")
    var newRoomNickname by mutableStateOf("")
    var newRoomPassword by mutableStateOf("")
    /**
     * Shared error text for joinRoom, joinDiscoveredRoom, acceptRoomInvitation and createRoom;
     * null means no error, and cancelRoomJoin clears it.
     */
    var roomJoinError by mutableStateOf<String?>(null)
    /**
     * Non-null while a join started by joinRoom or joinDiscoveredRoom is running; both refuse to
     * start another while it is set.
     */
    var joiningRoomJid by mutableStateOf<String?>(null)
        private set
    /**
     * Compared by identity in each join's finally block, so a finished job resets the shared join
     * state only if it is still the one recorded here.
     */
    private var roomJoinJob: Job? = null

    var roomOccupantsPreview by mutableStateOf<RoomOccupantsPreview?>(null)
        private set
    /**
     * A key that is present, even with false, means a probe has already started, so each room is
     * probed at most once while this ViewModel lives.
     */
    val roomOccupantsPreviewAvailable = mutableStateMapOf<String, Boolean>()

    var globalSearchResults by mutableStateOf<List<ChatMessage>>(emptyList())
    var isSearchingMessages by mutableStateOf(false)

    private var messageSearchJob: Job? = null
    /**
     * Trimmed query, capped at 256 characters; a blank value makes loadSearchPage stop without a
     * request.
     */
    private var archiveSearchQuery = ""
    /**
     * Incremented by every loadSearchPage; a finished request applies its result only if its
     * generation is still the latest.
     */
    private var archiveSearchGeneration = 0L
    /**
     * Remembers whether the last load appended an older page, so retryArchiveSearch repeats the
     * same kind of load.
     */
    private var archiveSearchAppend = false
    /**
     * The message before which the current page is fetched; null means the newest page.
     */
    private var archivePageAnchor: ChatMessage? = null
    /**
     * Stack of earlier anchors: olderSearchPage pushes, newerSearchPage pops. From anchor null,
     * two older steps push null then A and leave anchor B; one newer step pops A back.
     */
    private val archivePageHistory = mutableListOf<ChatMessage?>()
    var archiveSearchFailed by mutableStateOf(false)
    /**
     * Reset to 0 only when the first page (null anchor) starts loading, or on failure; otherwise a
     * successful page overwrites it.
     */
    var archiveSearchUnavailableRooms by mutableIntStateOf(0)
        private set
    var searchHasOlder by mutableStateOf(false)
        private set
    var searchHasNewer by mutableStateOf(false)
        private set

    /**
     * JID to (elapsedRealtime fetch time, identity). Insertion order lets eviction drop the
     * earliest-inserted entry first.
     */
    private val identities = linkedMapOf<String, Pair<Long, PlatformIdentity>>()
    private var identityOwner: String? = null
    private var identityConnection: AbstractXMPPConnection? = null
    /**
     * At most four lookups run at once, and the cache check also happens inside the permit.
     */
    private val identitySlots = Semaphore(permits = 4)
    private val stageHints = linkedMapOf<String, Pair<Long, Boolean>>()
    private var hintOwner: String? = null
    private var hintConnection: AbstractXMPPConnection? = null
    /**
     * Same scheme as the identity cache, with three concurrent lookups and 128 entries.
     */
    private val stageHintSlots = Semaphore(permits = 3)

    /**
     * A new query drops all paging state and shown results, then loads the first page after a 350
     * ms debounce.
     */
    fun searchMessages(query: String) {
        messageSearchJob?.cancel()
        archiveSearchQuery = query.trim().take(256)
        archivePageAnchor = null
        archivePageHistory.clear()
        globalSearchResults = emptyList()
        searchHasOlder = false
        searchHasNewer = false
        loadSearchPage(debounce = true)
    }

    /**
     * Ignored while a load is running or when no older page exists; the last result of the current
     * page becomes the next anchor.
     */
    fun olderSearchPage() {
        if (isSearchingMessages || !searchHasOlder) return
        val oldest = globalSearchResults.lastOrNull() ?: return
        archivePageHistory += archivePageAnchor
        // The anchor is a copy with body, reply text, stanza id and media list emptied; only its
        // remaining fields are passed on to searchAccountMessages.
        archivePageAnchor = oldest.copy(body = "", replyToBody = null, stanzaId = "", mediaUrlsSerialized = "")
        loadSearchPage(append = true)
    }

    /**
     * Restores the previous anchor and reloads without append, so searchHasNewer then comes only
     * from the page's own flag.
     */
    fun newerSearchPage() {
        if (isSearchingMessages || archivePageHistory.isEmpty()) return
        archivePageAnchor = archivePageHistory.removeAt(archivePageHistory.lastIndex)
        loadSearchPage()
    }

    /**
     * Reloads the current anchor with the last append mode and no debounce.
     */
    fun retryArchiveSearch() = loadSearchPage(append = archiveSearchAppend)

    private fun loadSearchPage(debounce: Boolean = false, append: Boolean = false) {
        archiveSearchAppend = append
        val generation = ++archiveSearchGeneration
        messageSearchJob?.cancel()
        archiveSearchFailed = false
        // Later pages keep the previous unavailable-room count until their own result arrives.
        if (archivePageAnchor == null) archiveSearchUnavailableRooms = 0
        // A blank query clears the spinner and returns after the previous job has already been
        // cancelled, so no stale result can land.
        isSearchingMessages = archiveSearchQuery.isNotBlank()
        if (archiveSearchQuery.isBlank()) return
        // Query and anchor are captured now, so later paging calls cannot change this request.
        val query = archiveSearchQuery
        val before = archivePageAnchor
        messageSearchJob = viewModelScope.launch {
            // Typing again within 350 ms cancels this job during the delay, so only the last
            // keystroke reaches the server.
            if (debounce) delay(350)
            runCatching {
                xmppManager.searchAccountMessages(query, before, null)
            }.onSuccess { page ->
                if (generation != archiveSearchGeneration) return@launch
                globalSearchResults = page.messages
                archiveSearchFailed = false
                archiveSearchUnavailableRooms = page.roomsUnavailable
                searchHasOlder = page.hasOlder
                // An appended page is always reported as having newer results, since the user
                // reached it from a newer page.
                searchHasNewer = page.hasNewer || append
            }.onFailure { error ->
                if (error is CancellationException) throw error
                if (generation != archiveSearchGeneration) return@launch
                // A failed older page keeps the results already shown; a failed first page clears
                // them.
                globalSearchResults = if (append) globalSearchResults else emptyList()
                archiveSearchFailed = true
                archiveSearchUnavailableRooms = 0
                searchHasOlder = false
            }.also {
                // Only the current generation clears the spinner. A stale request returns or
                // rethrows before this point, which leaves the flag to the newer load.
                if (generation == archiveSearchGeneration) isSearchingMessages = false
            }
        }
    }

    /**
     * When the manager cannot resolve the message to a conversation, onOpen is not called.
     */
    fun openSearchResult(message: ChatMessage, onOpen: (jid: String, isGroup: Boolean, messageId: Long) -> Unit) {
        viewModelScope.launch {
            val route = xmppManager.resolveSearchResult(message) ?: return@launch
            onOpen(route.contactJid, route.isGroupChat, route.id)
        }
    }

    fun getRoomOccupantsFlow(roomJid: String): Flow<List<EntityFullJid>> = xmppManager.getOccupantsFlow(roomJid)

    fun previewRoomOccupants(room: DiscoveredRoom) {
        roomOccupantsPreview = RoomOccupantsPreview(room = room, isLoading = true)
        viewModelScope.launch {
            val names = runCatching { xmppManager.getRoomOccupantList(room.roomJid) }
                .getOrDefault(emptyList())
                .map { it.substringBefore('/').substringBefore('@') }
                .filter { it.isNotBlank() }
                .distinct()
                .sortedWith(String.CASE_INSENSITIVE_ORDER)
            roomOccupantsPreview = RoomOccupantsPreview(room, names, isLoading = false)
        }
    }

    fun dismissRoomOccupantsPreview() { roomOccupantsPreview = null }

    /**
     * The key is set to false before launching so repeated calls do not probe again; a failed
     * count counts as 0.
     */
    fun probeRoomOccupantsPreview(roomJid: String) {
        if (roomOccupantsPreviewAvailable.containsKey(roomJid)) return
        roomOccupantsPreviewAvailable[roomJid] = false
        viewModelScope.launch {
            val count = runCatching { xmppManager.getRoomOccupantsCount(roomJid) }.getOrDefault(0)
            roomOccupantsPreviewAvailable[roomJid] = count > 0
        }
    }

    suspend fun getAvatarBytes(jid: String) = xmppManager.getAvatarBytes(jid)
    suspend fun getRoomPhotoBytes(jid: String) = xmppManager.getRoomPhoto(jid)
    fun peekRoomPhotoBytes(jid: String) = xmppManager.peekRoomPhoto(jid)

    suspend fun distinctionForContact(jid: String): List<DistinctionEffect> =
        xmppManager.distinctionProfile(jid)

    /**
     * Owner and connection are captured before waiting for a permit. They are checked again after
     * the permit and after the network query, so a result for an earlier account or connection is
     * neither returned nor cached. A cached entry younger than 30 s is returned without a query.
     * Effects missing from the profile are filled from distinctionProfile. Evictions keep at most
     * 256 entries. Cancellation is rethrown, and any other exception yields null.
     */
    suspend fun identityForContact(jid: String): PlatformIdentity? {
        val owner = xmppManager.authenticatedUserJid.value ?: return null
        val connection = xmppManager.connection ?: return null
        return identitySlots.withPermit {
            try {
                if (xmppManager.authenticatedUserJid.value != owner || xmppManager.connection !== connection) return null
                if (identityOwner != owner || identityConnection !== connection) {
                    identities.clear()
                    identityOwner = owner
                    identityConnection = connection
                }
                val now = SystemClock.elapsedRealtime()
                identities[jid]?.let { (fetchedAt, identity) ->
                    if (now - fetchedAt < 30_000) return identity
                }
                val profile = queryPlatformIdentity(connection, jid) ?: return null
                val identity = profile.copy(
                    effects = if (profile.effectsIncluded) {
                        profile.effects
                    } else {
                        xmppManager.distinctionProfile(jid)
                    }
                )
                if (xmppManager.authenticatedUserJid.value != owner || xmppManager.connection !== connection) return null
                identities[jid] = now to identity
                while (identities.size > 256) identities.remove(identities.keys.first())
                identity
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (ignored: Exception) {
                null
            }
        }
    }

    /**
     * Returns false without an account or connection. A cached answer younger than 25 s is
     * returned directly. A fresh result is cached (at most 128 entries) only if the account and
     * connection did not change during the request; otherwise false is returned.
     */
    suspend fun stageLiveHint(room: String): Boolean {
        val owner = xmppManager.authenticatedUserJid.value ?: return false
        val connection = xmppManager.connection ?: return false
        stageHintSlots.withPermit {
            if (xmppManager.connection !== connection ||
                xmppManager.authenticatedUserJid.value != owner
            ) {
                return false
            }
            if (hintConnection !== connection || hintOwner != owner) {
                stageHints.clear()
                hintConnection = connection
                hintOwner = owner
            }
            val now = SystemClock.elapsedRealtime()
            stageHints[room]?.let { (fetchedAt, live) ->
                if (now - fetchedAt < 25_000) return live
            }
            return try {
                val live = StageToolsIq.request(xmppManager, room, peek = true).live
                if (xmppManager.connection === connection && xmppManager.authenticatedUserJid.value == owner) {
                    stageHints[room] = now to live
                    while (stageHints.size > 128) stageHints.remove(stageHints.keys.first())
                    live
                } else false
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (ignored: Exception) {
                // On failure, fall back to a recent observation from the same connection and owner.
                stageHints[room]?.let { (fetchedAt, live) ->
                    if (hintConnection === connection && hintOwner == owner &&
                        SystemClock.elapsedRealtime() - fetchedAt < 60_000) live else false
                } ?: false
            }
        }
    }

    fun getConversationControl(jid: String, isGroup: Boolean) =
        xmppManager.getConversationControl(jid, isGroup)

    suspend fun clearAllChats(): Boolean = xmppManager.clearAllChats()

    suspend fun clearRoomChat(roomJid: String) {
        xmppManager.clearLocalRoomConversation(roomJid)
    }

    suspend fun purgePrivateChat(contactJid: String) {
        xmppManager.purgePrivateConversation(contactJid)
    }

    private val _suggestedRooms = MutableStateFlow<List<SuggestedRoom>>(emptyList())
    val suggestedRooms: StateFlow<List<SuggestedRoom>> = _suggestedRooms.asStateFlow()
    private val _canManageAnnouncements = MutableStateFlow(false)
    /**
     * Recomputed whenever platform access or the flag from the last suggested-rooms response
     * changes.
     */
    val canManageAnnouncements = combine(
        xmppManager.platformAccess,
        _canManageAnnouncements,
    ) { access, local -> canManageAnnouncements(access, local) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    val suggestedRoomRevision = xmppManager.suggestedRoomRevision
    val archiveRestoreState = xmppManager.archiveRestoreState
    val archiveRestoreProgress = xmppManager.archiveRestoreProgress
    private var suggestedRefreshJob: Job? = null

    /**
     * Cancels any earlier refresh so only the newest response writes. A failure empties the list
     * and clears the management flag.
     */
    fun refreshSuggestedRooms() {
        suggestedRefreshJob?.cancel()
        suggestedRefreshJob = viewModelScope.launch {
            _suggestedRooms.value = try {
                val response = xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.query())
                _canManageAnnouncements.value = response.canManage
                response.rooms
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (ignored: Exception) {
                _canManageAnnouncements.value = false
                emptyList()
            }
        }
    }

    /**
     * Cancelling first stops an in-flight refresh from filling the list again after it is cleared.
     */
    fun clearSuggestedRooms() {
        suggestedRefreshJob?.cancel()
        _suggestedRooms.value = emptyList()
        _canManageAnnouncements.value = false
    }

    fun refreshDiscoverRooms(force: Boolean = false) { xmppManager.refreshRoomDiscovery(force) }
    fun retryArchiveRestore() = xmppManager.refreshAccountHistory()

    /**
     * A blank name is sent as null, and both fields are cleared right after the call, whatever its
     * outcome.
     */
    fun addContact() {
        if (newContactJid.isBlank()) return
        xmppManager.addContact(newContactJid, newContactName.ifBlank { null })
        newContactJid = ""; newContactName = ""
    }

    fun removeContact(jid: String) = xmppManager.removeContact(jid)

    /**
     * The address must pass validation and is normalized. The call is refused while any join is in
     * progress, and the fields are cleared only after a successful join.
     */
    fun joinRoom(onJoined: (String) -> Unit) {
        if (!RoomNamePolicy.validRoomAddress(newRoomJid) || joiningRoomJid != null) return
        val requestedRoom = RoomNamePolicy.normalize(newRoomJid)
        joiningRoomJid = requestedRoom
        roomJoinJob = viewModelScope.launch {
            try {
                roomJoinError = null
                // Only normalized here; a blank result is sent as null.
                val nickname = RoomNamePolicy
                    .normalize(newRoomNickname)
                    .takeIf { it.isNotBlank() }
                val password = newRoomPassword.takeIf { it.isNotBlank() }
                val roomJid = runCatching {
                    xmppManager.joinRoom(requestedRoom, nickname, password)
                }.getOrElse {
                    if (it is CancellationException) throw it
                    roomJoinError = xmppManager.roomJoinErrorMessage(it)
                    return@launch
                }
                // A blank returned JID counts as a failure and shows the generic message.
                if (roomJid.isBlank()) {
                    roomJoinError =
                        xmppManager.context.getString(R.string.join_room_failed_generic)
                    return@launch
                }
                onJoined(roomJid)
                newRoomJid = ""
                newRoomNickname = ""
                newRoomPassword = ""
            } finally {
                // A null roomJoinJob covers a body that finishes before launch's result is
                // assigned, or a join that cancelRoomJoin has already reset.
                if (roomJoinJob == null || roomJoinJob === coroutineContext[Job]) {
                    joiningRoomJid = null
                    roomJoinJob = null
                }
            }
        }
    }

    /**
     * Also dismisses any pending room CAPTCHA, and dismissRoomCaptchaChallenge calls this, so
     * dismissing the challenge aborts the join.
     */
    fun cancelRoomJoin() {
        roomJoinJob?.cancel()
        roomJoinJob = null
        joiningRoomJid = null
        roomJoinError = null
        xmppManager.dismissRoomCaptchaChallenge()
    }
    fun acceptSubscription(jid: Jid) {
        viewModelScope.launch { xmppManager.acceptSubscription(jid) }
    }
    fun rejectSubscription(jid: Jid) {
        viewModelScope.launch { xmppManager.rejectSubscription(jid) }
    }

    /**
     * The room JID is used as given; only a supplied nickname is normalized. A password-related
     * error sets roomJoinError and then calls onPasswordRequired.
     */
    fun joinDiscoveredRoom(
        roomJid: String,
        nickname: String?,
        password: String? = null,
        onPasswordRequired: () -> Unit = {},
        onJoined: (String) -> Unit,
    ) {
        if (joiningRoomJid != null) return
        joiningRoomJid = roomJid
        roomJoinJob = viewModelScope.launch {
            try {
                roomJoinError = null
                val joined = runCatching {
                    xmppManager.joinRoom(
                        roomJid,
                        nickname?.let { RoomNamePolicy.normalize(it) },
                        password,
                    )
                }.getOrElse {
                    if (it is CancellationException) throw it
                    roomJoinError = xmppManager.roomJoinErrorMessage(it)
                    if (XmppErrorTranslator.isRoomPasswordRequiredOrIncorrect(it)) onPasswordRequired()
                    return@launch
                }
                if (joined.isBlank()) {
                    roomJoinError =
                        xmppManager.context.getString(R.string.join_room_failed_generic)
                } else onJoined(joined)
            } finally {
                if (roomJoinJob == null || roomJoinJob === coroutineContext[Job]) {
                    joiningRoomJid = null
                    roomJoinJob = null
                }
            }
        }
    }

    /**
     * Does not use joiningRoomJid, so it can run beside another join; any failure sets
     * roomJoinError.
     */
    fun acceptRoomInvitation(
        invitation: RoomInvitation,
        nickname: String? = null,
        password: String? = null,
        onJoined: (String) -> Unit,
    ) {
        viewModelScope.launch {
            runCatching {
                xmppManager.acceptRoomInvitation(invitation, nickname, password)
            }.onSuccess(onJoined).onFailure {
                roomJoinError = xmppManager.roomJoinErrorMessage(it)
            }
        }
    }

    fun declineRoomInvitation(invitation: RoomInvitation) {
        viewModelScope.launch { xmppManager.declineRoomInvitation(invitation) }
    }
    /**
     * Failures here, and in the two calls below, are discarded without setting an error.
     */
    fun saveRoom(roomJid: String, roomName: String?) {
        viewModelScope.launch { runCatching { xmppManager.saveRoom(roomJid, roomName) } }
    }

    fun removeSavedRoom(roomJid: String) {
        viewModelScope.launch { runCatching { xmppManager.removeSavedRoom(roomJid) } }
    }
    fun leaveRoom(roomJid: String) {
        viewModelScope.launch { runCatching { xmppManager.leaveRoom(roomJid) } }
    }

    fun dismissRoomCaptchaChallenge() = cancelRoomJoin()

    fun requestContactSubscription(contact: Contact) {
        xmppManager.requestContactSubscription(contact.jidString, contact.name)
    }

    /**
     * With no usable nickname the caller is asked for one, and a password-related failure also
     * goes to onNeedNickname.
     */
    fun joinDiscoveredRoomWithBestNickname(
        room: DiscoveredRoom,
        onNeedNickname: (DiscoveredRoom) -> Unit,
        onJoined: (String) -> Unit,
    ) {
        val nickname = resolvedRoomNickname()
        if (nickname.isNullOrBlank()) {
            onNeedNickname(room)
            return
        }
        joinDiscoveredRoom(room.roomJid, nickname, onPasswordRequired = {
            onNeedNickname(room)
        }, onJoined = onJoined)
    }

    /**
     * Order: the saved default nickname if valid, then the profile nickname if valid, then the
     * trimmed user part of the account JID, otherwise null. Example: an invalid default and a
     * valid profile name "Ana" give "Ana".
     */
    fun resolvedRoomNickname(): String? =
        defaultMucNickname
            .let(RoomNamePolicy::normalize)
            .takeIf(RoomNamePolicy::validNickname)
            // The profile nickname is only used when it passes nickname validation.
            ?: myNickname
                .let(RoomNamePolicy::normalize)
                .takeIf(RoomNamePolicy::validNickname)
            ?: xmppManager.authenticatedUserJid.value?.toUsername()?.trim()
                ?.takeIf { it.isNotBlank() }

    /**
     * The nickname comes from the form if it is valid, otherwise from resolvedRoomNickname; with
     * neither, the thrown exception takes the error path. A blank returned JID ends the call
     * without a message and leaves the fields.
     */
    fun createRoom(onCreated: (String) -> Unit) {
        if (!RoomNamePolicy.validRoomAddress(newRoomJid)) return
        viewModelScope.launch {
            roomJoinError = null
            val roomJid = runCatching {
                val nickname = RoomNamePolicy
                    .normalize(newRoomNickname)
                    .takeIf(RoomNamePolicy::validNickname)
                    ?: resolvedRoomNickname()
                    ?: throw IllegalArgumentException("No valid room nickname")
                xmppManager.createRoom(
                    RoomNamePolicy.normalize(newRoomJid),
                    nickname,
                )
            }.getOrElse {
                roomJoinError = xmppManager.roomJoinErrorMessage(it)
                return@launch
            }
            if (roomJid.isBlank()) return@launch
            onCreated(roomJid)
            newRoomJid = ""
            newRoomNickname = ""
        }
    }
    fun updateConversationControl(jid: String, isGroup: Boolean, muteNotifications: Boolean, muteMessages: Boolean) =
        xmppManager.updateConversationControl(jid, isGroup, muteNotifications, muteMessages)

    fun toggleChatPin(jid: String) = xmppManager.toggleChatPin(jid)

    /**
     * flatMapLatest restarts the inner flow on every connection-state emission, so typing tracking
     * subscribes again after a reconnect. For groups, true means the occupant-enter list is
     * non-empty.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun conversationTyping(jid: String, isGroup: Boolean): Flow<Boolean> {
        return xmppManager.connectionState.flatMapLatest { state ->
            if (isGroup) {
                xmppManager.getOccupantEnterFlow(jid).map { it.isNotEmpty() }
            } else {
                flow { emitAllTyping(jid) }
            }
        }
    }

    // Emits true while the contact is composing, falling back to false after a pause.
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun FlowCollector<Boolean>.emitAllTyping(jid: String) {
        xmppManager.getChatStateFlow(jid)
            .transformLatest {
                emit(it == ChatState.composing)
                if (it == ChatState.composing) { delay(10_000); emit(false) }
            }
            .collect { emit(it) }
    }

    /**
     * The presence type is always available, and a null mode becomes available.
     */
    fun updatePresence(mode: Presence.Mode?, status: String?) =
        xmppManager.updatePresence(Presence.Type.available, mode ?: Presence.Mode.available, status)

    /**
     * Without a vCard the fields stay as they are; the nickname falls back to the JID's user part
     * and the bio to an empty string.
     */
    private fun loadMyProfile() {
        viewModelScope.launch {
            xmppManager.authenticatedUserJid.value?.let { jid ->
                xmppManager.getVCard(jid)?.let { vCard ->
                    myNickname = vCard.nickName ?: jid.toUsername()
                    myBio = vCard.getField("DESC") ?: ""
                }
            }
        }
    }

    /**
     * The local fields change only after updateMyProfile returns.
     */
    fun updateMyProfile(nick: String, bio: String) {
        viewModelScope.launch { xmppManager.updateMyProfile(nick, bio); myNickname = nick; myBio = bio }
    }

    init {
        // Initial room discovery and profile load after a short delay
        viewModelScope.launch {
            kotlinx.coroutines.delay(1000)
            xmppManager.refreshRoomDiscovery(false)
            loadMyProfile()
        }
        viewModelScope.launch {
            // The default room nickname follows the saved setting on every emission; a blank one
            // leaves resolvedRoomNickname to the profile nickname.
            xmppManager.settingsRepository.settingsFlow.collect { settings ->
                defaultMucNickname = settings.defaultMucNickname
            }
        }
    }
}
