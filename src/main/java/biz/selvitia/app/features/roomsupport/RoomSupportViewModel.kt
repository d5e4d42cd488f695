/*
 * Sends custom support IQs over the authenticated XMPP connection and exposes the replies as state
 * flows for room status, gifting, reports, earnings transfers, admin reviews and paged admin
 * listings. Every request goes through load or loadAdminPage, which share one loading flag in
 * _state, so only one request runs at a time. Both call request, which sends the IQ on the IO
 * dispatcher, waits up to 15 seconds and maps stanza errors to SupportLoadError. Replies are
 * dropped if the connection or account changed in the meantime. An account change seen in init
 * clears every cached result and pending operation id.
 */
package biz.selvitia.app.features.roomsupport

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.xmpp.RoomGiftEvent
import biz.selvitia.app.core.util.xmpp.RoomSupportIq
import biz.selvitia.app.core.util.xmpp.confirmRoomGift
import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.core.util.xmpp.roomGiftEvents
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.getVCard
import biz.selvitia.app.features.gifts.GiftCatalogController
import biz.selvitia.app.features.scenes.SceneRepository
import biz.selvitia.app.util.platformRoomJid
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Semaphore
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate

class RoomSupportViewModel(
    private val xmppManager: XmppManager,
    private val savedState: SavedStateHandle,
) : ViewModel() {
    val account = xmppManager.authenticatedUserJid
    val connectionState = xmppManager.connectionState
    val giftCatalog = GiftCatalogController(xmppManager, viewModelScope)
    val scenes: SceneRepository get() = xmppManager.scenes
    /**
     * Limits concurrent vCard lookups in supporterProfileName to three.
     */
    private val profileLookupSlots = Semaphore(3)
    /**
     * Keyed by bare JID; the value pairs an expiry time in elapsedRealtime milliseconds with the
     * resolved name.
     */
    private val profileNames = ConcurrentHashMap<String, Pair<Long, String>>()
    private val _state = MutableStateFlow(RoomSupportUiState())
    val state = _state.asStateFlow()
    private val _income = MutableStateFlow<RoomSupportIq?>(null)
    val income = _income.asStateFlow()
    private val _cases = MutableStateFlow<RoomSupportIq?>(null)
    val cases = _cases.asStateFlow()
    private val _settlements = MutableStateFlow<RoomSupportIq?>(null)
    val settlements = _settlements.asStateFlow()
    /**
     * Keeps each check result paired with the room text it was computed for.
     */
    private val _adminRoomCheck = MutableStateFlow("" to AdminRoomCheck.INVALID)
    val adminRoomCheck = _adminRoomCheck.asStateFlow()
    /**
     * Holds room, code and operation id of a gift that has not yet had a successful reply, so
     * resending the same room and code reuses the id.
     */
    private var pendingGift: Triple<String, String, String>? = null
    private var pendingGiftArtwork = "star"
    private var pendingGiftTitles = "" to ""
    private var pendingGiftMedia = "" to 0L
    /**
     * Restores an unfinished transfer after process recreation, but only when both the amount and
     * the id were saved.
     */
    private var pendingTransfer = savedState.get<Long>("earningsTransferAmount")?.let { amount ->
        savedState.get<String>("earningsTransferId")?.let { amount to it }
    }
    /**
     * Together with lastRoomReadAccount, lets loadRoom skip a reload within 30 seconds of the last
     * room read.
     */
    private var lastRoomReadAt = 0L
    private var lastRoomReadAccount: String? = null
    /**
     * Cursor stack for admin paging: the first entry "" is the first page and the last entry is
     * the page currently shown.
     */
    private val _adminCursors = MutableStateFlow(listOf(""))
    val adminCursors = _adminCursors.asStateFlow()
    /**
     * Cursor of the next page as reported by the server; blank means there is no next page.
     */
    private val _adminNext = MutableStateFlow("")
    val adminNext = _adminNext.asStateFlow()
    private var adminSection = ""
    private var adminStatus = "all"

    init {
        // Snapshot taken before collecting, so a value equal to it is skipped and only a real
        // account switch triggers the reset.
        var observedAccount = xmppManager.authenticatedUserJid.value
        viewModelScope.launch {
            xmppManager.authenticatedUserJid.collect { account ->
                if (observedAccount == account) return@collect
                observedAccount = account
                giftCatalog.reset()
                pendingGift = null
                pendingGiftTitles = "" to ""
                pendingGiftMedia = "" to 0L
                pendingTransfer = null
                savedState.remove<Long>("earningsTransferAmount")
                savedState.remove<String>("earningsTransferId")
                _state.value = RoomSupportUiState()
                _income.value = null
                _cases.value = null
                _settlements.value = null
                _adminCursors.value = listOf("")
                _adminNext.value = ""
                lastRoomReadAt = 0L
                lastRoomReadAccount = null
                profileNames.clear()
            }
        }
    }

    fun loadManagerStatus() = load(RoomSupportIq.managerStatus(), IQ.Type.get)
    fun loadEarningsStatus() {
        if (_state.value.loading) return
        // Unlike the other reads, this clears the whole state before loading.
        _state.value = RoomSupportUiState()
        load(RoomSupportIq.earningsStatus(), IQ.Type.get)
    }
    fun loadEarnings() = load(RoomSupportIq.earnings(), IQ.Type.get)
    fun transferEarnings(amount: Long) {
        // The amount must be positive and no greater than the shown balance, and the balance
        // counts as 0 when no result is loaded, so no transfer can start before one is.
        if (_state.value.loading || amount <= 0L || amount > (_state.value.result?.balance ?: 0L)) return
        // A retry with the same amount reuses the pending id; another amount gets a new one.
        // Example: 500 times out, a retry of 500 sends the same id, then 300 replaces it with a
        // fresh id.
        val operationId = pendingTransfer?.takeIf { it.first == amount }?.second ?: UUID.randomUUID().toString().also { pendingTransfer = amount to it }
        savedState["earningsTransferAmount"] = amount
        savedState["earningsTransferId"] = operationId
        load(RoomSupportIq.transferEarnings(amount, operationId), IQ.Type.set, preserveResult = true, earningsTransfer = true)
    }
    fun loadPreviousTrend() = load(RoomSupportIq.previousTrend(), IQ.Type.get)
    fun loadApplications() = loadAdminSection("applications", adminStatus)
    fun loadIncome() = loadAdminSection("income")
    fun loadTrend() = load(RoomSupportIq.trend(), IQ.Type.get)
    fun loadCases() = loadAdminSection("cases")
    fun loadSettlements() = loadAdminSection("settlements")
    /**
     * Reloads whichever admin section is current; settle uses this after it succeeds.
     */
    private fun loadFinancialReports() = loadAdminSection(adminSection)
    fun trendUpdates(): Flow<Unit> = xmppManager.liveUpdates("trend")
    fun giftEvents(room: String): Flow<RoomGiftEvent> = xmppManager.roomGiftEvents(room)
    fun roomUpdates(room: String): Flow<Unit> = xmppManager.liveUpdates("support-room", room)
    /**
     * True only when the bare JID's localpart is exactly "owner"; false while disconnected.
     */
    fun isPlatformOwner() = xmppManager.connection?.user?.asBareJid()?.localpartOrNull?.toString() == "owner"

    fun loadRoom(room: String, force: Boolean = true) {
        // Runs on every call, even when the room read itself is skipped.
        giftCatalog.load(false)
        val account = xmppManager.connection?.user?.asBareJid()?.toString()
        // Skips the read when it is not forced, the account and room match the last read, and
        // under 30 s have passed. Example: a read at 100000 ms and a call at 125000 ms are
        // skipped, while a call at 131000 ms reloads.
        if (!force && account != null && account == lastRoomReadAccount && _state.value.result?.room == room && SystemClock.elapsedRealtime() - lastRoomReadAt < 30_000L && !_state.value.loading) {
            _state.value = _state.value.copy(error = null, giftSent = false)
            return
        }
        load(RoomSupportIq.room(room), IQ.Type.get)
    }

    fun report(room: String, category: String, description: String) {
        // Each report gets a fresh id, unlike gifts and transfers.
        val operationId = UUID.randomUUID().toString()
        load(RoomSupportIq.report(room, category, description, operationId), IQ.Type.set, preserveResult = true)
    }

    fun sendGift(
        room: String,
        code: String,
        expectedPrice: Long,
        revision: Long = 0L,
        artwork: String = code,
        titleAr: String = "",
        titleEn: String = "",
        sceneCode: String = "",
        sceneRevision: Long = 0L,
    ) {
        if (_state.value.loading) return
        // Only room and code decide reuse; price, revision and scene are not compared, while the
        // artwork, titles and media below are overwritten on every call.
        val operationId = pendingGift?.takeIf { it.first == room && it.second == code }?.third
            ?: UUID.randomUUID().toString().also { pendingGift = Triple(room, code, it) }
        pendingGiftArtwork = artwork
        pendingGiftTitles = titleAr to titleEn
        pendingGiftMedia = sceneCode to sceneRevision
        load(
            RoomSupportIq.gift(room, code, operationId, expectedPrice, revision, sceneCode.isNotBlank()),
            IQ.Type.set,
            giftSent = true,
            preserveResult = true,
        )
    }
    /**
     * apply and exceptionalGrant pass the room through adminRoom, while review sends it unchanged.
     */
    fun apply(room: String) = load(RoomSupportIq.apply(adminRoom(room)), IQ.Type.set)
    fun review(room: String, decision: String, reason: String) = load(RoomSupportIq.review(room, decision, reason), IQ.Type.set, preserveResult = true, refreshApplications = true)
    fun exceptionalGrant(room: String, reason: String) = load(RoomSupportIq.exceptionalGrant(adminRoom(room), reason), IQ.Type.set, preserveResult = true, refreshApplications = true)
    fun resolveCase(id: String, resolution: String) = load(RoomSupportIq.resolveCase(id, resolution), IQ.Type.set, preserveResult = true, refreshCases = true)
    fun settle(owner: String, amount: Long, method: String, reference: String) = load(RoomSupportIq.settle(owner, amount, method, reference), IQ.Type.set, preserveResult = true, refreshIncome = true)
    fun nextAdminPage() {
        // Pushes the next cursor onto the stack, and does nothing on the last page.
        _adminNext.value.takeIf { it.isNotBlank() }?.let { loadAdminPage(_adminCursors.value + it) }
    }
    fun previousAdminPage() {
        // Drops the current cursor, and does nothing on the first page.
        _adminCursors.value.takeIf { it.size > 1 }?.let { loadAdminPage(it.dropLast(1)) }
    }

    private fun load(
        iq: RoomSupportIq,
        type: IQ.Type,
        giftSent: Boolean = false,
        preserveResult: Boolean = false,
        refreshCases: Boolean = false,
        refreshIncome: Boolean = false,
        refreshApplications: Boolean = false,
        earningsTransfer: Boolean = false,
    ) {
        // A call made while loading is ignored, not queued.
        if (_state.value.loading) return
        // Mutations reset actionSucceeded; reads keep it.
        _state.value = _state.value.copy(loading = true, error = null, giftSent = false, actionSucceeded = if (type == IQ.Type.set) false else _state.value.actionSucceeded)
        // Bind the result to the connection and account that sent the request.
        val connection = xmppManager.connection
        val account = connection?.user?.asBareJid()?.toString()
        // The gift fields are captured before suspending, so the confirmation uses what this send
        // started with even if an account change clears them in the meantime.
        val operation = pendingGift
        val artwork = pendingGiftArtwork
        val titles = pendingGiftTitles
        val media = pendingGiftMedia
        viewModelScope.launch {
            val (response, error) = request(iq, type, giftSent, connection, account)
            // A stale reply is discarded. Loading is cleared here only when the account is
            // unchanged, because an account switch has already replaced the state through init.
            if (xmppManager.connection != connection || xmppManager.authenticatedUserJid.value != account) {
                if (xmppManager.authenticatedUserJid.value == account) _state.value = _state.value.copy(loading = false)
                return@launch
            }
            // Only reads that return a non-blank room refresh the 30-second window.
            if (type == IQ.Type.get && response?.room?.isNotBlank() == true) {
                lastRoomReadAt = SystemClock.elapsedRealtime()
                lastRoomReadAccount = account
            }
            _state.value = RoomSupportUiState(
                loading = false,
                result = if (preserveResult && (response == null || response.monthStart == 0L)) _state.value.result else response,
                error = error,
                giftSent = giftSent && response != null,
                // Mutations report their own success; reads keep the previous flag.
                actionSucceeded = if (type == IQ.Type.set) response != null else _state.value.actionSucceeded,
            )
            if (giftSent && response != null) {
                // The gift is confirmed only when the server reports it created. After any
                // successful reply pendingGift is dropped, so the next send gets a new id; after
                // an error it is kept so a retry reuses it.
                if (response.giftCreated && account != null && operation != null) {
                    xmppManager.confirmRoomGift(account, operation.first, operation.second, operation.third, response.price, artwork, titles.first, titles.second, media.first, media.second)
                }
                pendingGift = null
            }
            // The transfer id is cleared only on success; after a failure it stays saved for a
            // retry with the same amount.
            if (earningsTransfer && response != null && pendingTransfer != null) {
                pendingTransfer = null
                savedState.remove<Long>("earningsTransferAmount")
                savedState.remove<String>("earningsTransferId")
            }
            // These follow-up loads run after loading was set false above, so the guard does not
            // block them.
            if (refreshApplications && response != null) loadApplications()
            if (refreshCases && response != null) loadCases()
            if (refreshIncome && response != null) loadFinancialReports()
        }
    }

    private fun loadAdminPage(cursors: List<String>) {
        if (_state.value.loading) return
        val cursor = cursors.last()
        // An unknown section only clears the next cursor and sends nothing.
        val iq = when (adminSection) {
            "income" -> RoomSupportIq.income(cursor)
            "cases" -> RoomSupportIq.cases(cursor)
            "settlements" -> RoomSupportIq.settlements(cursor)
            "applications" -> RoomSupportIq.applications(cursor, adminStatus)
            else -> {
                _adminNext.value = ""
                return
            }
        }
        _state.value = _state.value.copy(loading = true, error = null)
        // The section is captured so the reply lands in the section that was requested.
        val section = adminSection
        viewModelScope.launch {
            val (page, error) = request(iq, IQ.Type.get)
            // Only a paged reply is accepted. A reply that is not paged, with no request error, is
            // reported as SERVER_UPDATE_REQUIRED.
            if (page != null && page.paged) {
                when (section) {
                    "income" -> _income.value = page
                    "cases" -> _cases.value = page
                    "settlements" -> _settlements.value = page
                    "applications" -> Unit
                }
                // The cursor stack is committed only on success, so a failed page change leaves it
                // unchanged.
                _adminCursors.value = cursors
                _adminNext.value = page.nextCursor
                // Application pages replace the main result; the other sections publish to their
                // own flows.
                _state.value = _state.value.copy(loading = false, error = null, result = if (section == "applications") page else _state.value.result)
            } else {
                _state.value = _state.value.copy(loading = false, error = error ?: SupportLoadError.SERVER_UPDATE_REQUIRED)
            }
        }
    }

    private suspend fun request(
        iq: RoomSupportIq,
        type: IQ.Type,
        giftOperation: Boolean = false,
        expectedConnection: AbstractXMPPConnection? = xmppManager.connection,
        expectedAccount: String? = xmppManager.authenticatedUserJid.value,
    ): Pair<RoomSupportIq?, SupportLoadError?> = withContext(Dispatchers.IO) {
        try {
            // A missing or unauthenticated connection yields DISCONNECTED.
            val connection = xmppManager.connection?.takeIf { it.isAuthenticated }
                ?: return@withContext null to SupportLoadError.DISCONNECTED
            val account = connection.user.asBareJid().toString()
            // The expected values default to the connection and account current at call time; load
            // passes the ones captured when it started.
            if (connection != expectedConnection || account != expectedAccount) return@withContext null to SupportLoadError.DISCONNECTED
            RoomSupportIq.registerProvider()
            iq.type = type
            // Addressed to the bare domain of the user's own server.
            iq.to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
            val collector = connection.createStanzaCollectorAndSend(iq)
            val response = try {
                collector.nextResultOrThrow<RoomSupportIq>(15_000)
            } finally {
                // Cancelling in finally removes the collector even on timeout or error.
                collector.cancel()
            }
            // Rechecks after the reply, since the connection or account may have changed while
            // waiting.
            if (xmppManager.connection != connection || connection.user.asBareJid().toString() != account) return@withContext null to SupportLoadError.DISCONNECTED
            response to (if (response == null) SupportLoadError.UNEXPECTED else null)
        } catch (exception: XMPPException.XMPPErrorException) {
            // The gift flag changes the meaning. For example, conflict maps to PRICE_CHANGED for a
            // gift but to INVALID_OPERATION for other requests.
            null to when (exception.stanzaError?.condition) {
                StanzaError.Condition.not_allowed,
                StanzaError.Condition.bad_request -> if (giftOperation) SupportLoadError.GIFT_REJECTED else SupportLoadError.INVALID_OPERATION
                StanzaError.Condition.conflict -> if (giftOperation) SupportLoadError.PRICE_CHANGED else SupportLoadError.INVALID_OPERATION
                StanzaError.Condition.forbidden,
                StanzaError.Condition.not_authorized -> SupportLoadError.FORBIDDEN
                StanzaError.Condition.not_acceptable -> SupportLoadError.INSUFFICIENT
                StanzaError.Condition.item_not_found -> SupportLoadError.ROOM_NOT_FOUND
                StanzaError.Condition.feature_not_implemented,
                StanzaError.Condition.service_unavailable -> SupportLoadError.SERVER_UPDATE_REQUIRED
                else -> SupportLoadError.SERVER
            }
        } catch (exception: SmackException.NoResponseException) {
            null to SupportLoadError.TIMEOUT
        } catch (exception: CancellationException) {
            // Rethrown so coroutine cancellation is not turned into a SERVER error by the
            // catch-all below.
            throw exception
        } catch (exception: Exception) {
            null to SupportLoadError.SERVER
        }
    }
    fun loadAdminSection(section: String, status: String = adminStatus) {
        if (_state.value.loading) return
        // Changing the section or status clears the result and the cursor stack. Calling again
        // with the same values also reloads, starting from the first page.
        val shouldReset = adminSection != section || adminStatus != status
        if (shouldReset) {
            _state.value = _state.value.copy(result = null, error = null)
            _adminCursors.value = listOf("")
            _adminNext.value = ""
        }
        adminSection = section
        adminStatus = status
        loadAdminPage(listOf(""))
    }
    /**
     * Yields "" when platformRoomJid returns null, and uses "" as the domain when disconnected.
     */
    fun adminRoom(room: String) = platformRoomJid(room, xmppManager.connection?.xmppServiceDomain?.toString().orEmpty()).orEmpty()
    fun isValidAdminRoom(room: String) =
        runCatching {
            val jid = JidCreate.entityBareFrom(adminRoom(room))
            // A valid room must be under "conference." plus the service domain and have a
            // non-blank localpart. Any parse failure counts as invalid.
            jid.domain.toString() == "conference.${xmppManager.connection?.xmppServiceDomain}" && jid.localpart.toString().isNotBlank()
        }.getOrDefault(false)

    suspend fun checkAdminRoom(room: String) {
        if (!isValidAdminRoom(room)) {
            _adminRoomCheck.value = room to AdminRoomCheck.INVALID
            return
        }
        _adminRoomCheck.value = room to AdminRoomCheck.CHECKING
        // The request's error kind is dropped; any failure shows as ERROR.
        val (response, _) = request(RoomSupportIq.checkRoom(adminRoom(room)), IQ.Type.get)
        _adminRoomCheck.value = room to when {
            response == null -> AdminRoomCheck.ERROR
            !response.adminRoomExists -> AdminRoomCheck.MISSING
            !response.adminOwnerValid -> AdminRoomCheck.OWNER_MISSING
            else -> AdminRoomCheck.READY
        }
    }

    // Resolves a supporter's vCard nickname, cached for five minutes, with at most
    // three lookups running at once.
    suspend fun supporterProfileName(identity: String): String {
        val localName = identity.substringBefore('@').trim()
        // An identity whose local part is blank resolves to "".
        if (localName.isEmpty()) return ""
        val platformDomain = xmppManager.connection?.user?.domain?.toString().orEmpty()
        val jid = if (identity.contains('@')) identity.substringBefore('/') else "$localName@$platformDomain"
        // Only accounts on the platform domain are looked up. Example: with domain "d", "u@other"
        // returns "u" without a lookup, and nothing is looked up while disconnected.
        if (platformDomain.isEmpty() || !jid.endsWith("@$platformDomain")) return localName
        val now = SystemClock.elapsedRealtime()
        // A cache hit returns without waiting for a slot.
        profileNames[jid]?.let { (expiresAt, name) ->
            if (expiresAt > now) return name
        }
        profileLookupSlots.acquire()
        try {
            val updated = SystemClock.elapsedRealtime()
            // Checked again after acquiring, since another lookup may have filled the entry while
            // this one waited.
            profileNames[jid]?.let { (expiresAt, name) ->
                if (expiresAt > updated) return name
            }
            // A missing or blank nickname falls back to the local name, and that fallback is
            // cached too.
            val resolved = xmppManager.getVCard(jid)?.nickName?.trim().orEmpty().ifBlank { localName }
            // Entries expire 300000 ms (five minutes) after the lookup finishes.
            profileNames[jid] = SystemClock.elapsedRealtime() + 300_000L to resolved
            return resolved
        } finally {
            // Released in finally, so a failing getVCard, whose exception still propagates, does
            // not leak a slot.
            profileLookupSlots.release()
        }
    }
}
