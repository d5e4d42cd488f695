package biz.selvitia.app.data.xmpp

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Log
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceDelivery
import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.PlatformAccess
import biz.selvitia.app.core.util.xmpp.PlatformRolesIq
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.SslUtils
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.local.SecureCredentialsStore
import biz.selvitia.app.data.xmpp.connection.ConnectionNetworkMonitor
import biz.selvitia.app.data.xmpp.handlers.RoomDiscoveryState
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.data.xmpp.handlers.XmppPrivacyService
import biz.selvitia.app.features.admin.AnnouncementReview
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.ConversationControl
import biz.selvitia.app.features.messageactions.ActionNavigation
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryGate
import biz.selvitia.app.util.AuthFailurePolicy
import biz.selvitia.app.util.XmppErrorTranslator
import biz.selvitia.app.data.xmpp.connection.ConnectionRecoveryLoop
import biz.selvitia.app.data.xmpp.connection.ConnectionShutdownGate
import biz.selvitia.app.data.xmpp.connection.ConnectionTiming
import biz.selvitia.app.data.xmpp.connection.ConnectionWakeLease
import biz.selvitia.app.data.xmpp.connection.ForegroundSessionTracker
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.bosh.BOSHConfiguration
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.commands.AdHocCommandManager
import org.jivesoftware.smackx.commands.RemoteCommand
import org.jivesoftware.smackx.disco.packet.DiscoverItems
import org.jxmpp.jid.impl.JidCreate
import biz.selvitia.app.features.messageactions.ActionPage
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import org.jivesoftware.smackx.chatstates.ChatState
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.features.chat.search.ConversationSearchHit
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.jxmpp.jid.EntityFullJid
import java.io.File
import org.jivesoftware.smackx.xdata.form.FillableForm
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import kotlinx.coroutines.flow.Flow
import org.jxmpp.jid.Jid
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.core.util.xmpp.RoomAnnouncementIq
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.core.util.xmpp.RoomListAuditIq
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.features.chat.model.RoomPreference
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.core.util.xmpp.RoomVisitorsIq
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.features.scenes.SceneRepository
import kotlinx.coroutines.flow.SharedFlow
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.core.util.CrashReportStore
import biz.selvitia.app.data.local.AppDefaults
import org.jivesoftware.smack.packet.Message

/**
 * The app's one XMPP session: owns the Smack connection (TCP with STARTTLS, verified BOSH as the
 * fallback), its state flows, the recovery loop and the handlers. Method bodies that stand in their
 * own files (…Coroutine, …Task, extension functions on XmppManager) are called from here.
 */
/** The connection states under the name the call screens use. */
typealias XmppConnectionState = XmppManager.ConnectionState

@OptIn(ExperimentalCoroutinesApi::class)
class XmppManager(
    val context: Context,
    val settingsRepository: AppSettingsRepository,
    val appSecurityGuard: AppSecurityGuard,
) {
    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        /** The transport is up; login has not finished yet. */
        object Connected : ConnectionState()
        object Authenticating : ConnectionState()
        object Authenticated : ConnectionState()
        /** Waiting for the next recovery attempt. */
        data class Reconnecting(val secondsUntilNextAttempt: Int) : ConnectionState()
        data class Error(val message: String) : ConnectionState()
    }

    /** What a (re)connect is for: the account and the server to use. */
    class ConnectionIntent(
        val jid: String,
        val password: String,
        val host: String?,
        val port: Int?,
        val userInitiated: Boolean,
    )

    enum class PasswordChangeResult {
        SUCCESS, WRONG_PASSWORD, INVALID_NEW_PASSWORD, SERVER_REJECTED, UNCONFIRMED, CONNECTION_ERROR
    }

    enum class PasswordVerification { VALID, INVALID, UNAVAILABLE }

    enum class AccountDeletionResult { SUCCESS, WRONG_PASSWORD, NOT_SUPPORTED, SERVER_REJECTED, CONNECTION_ERROR }

    enum class ArchiveRestoreState { IDLE, RESTORING, COMPLETE, FAILED }

    data class ArchiveRestoreProgress(val pages: Int = 0, val records: Int = 0)

    /** A looked-up avatar; null bytes mark a miss, kept until [expiresAt]. */
    class AvatarCacheEntry(val bytes: ByteArray?, val expiresAt: Long)

    /** A page of the account-wide message search, newest first. */
    data class MessageSearchPage(
        val messages: List<ChatMessage>,
        val hasOlder: Boolean,
        val hasNewer: Boolean,
        val roomsUnavailable: Int,
    )

    /** A registration refused for a reason the user is shown as it is. */
    class RegistrationFailure(message: String) : Exception(message)

    /** What the handlers (XmppManagerHandlers.kt) are told by the manager. */
    internal interface SessionParts {
        fun onTransportChanged(active: AbstractXMPPConnection?)
        fun onAuthenticated(transport: AbstractXMPPConnection, resumed: Boolean, jid: String, pass: String)
    }

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Service objects built on first use by the files that own them (scenes, room ignore, room flashes …). */
    internal val services = ConcurrentHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> service(key: String, create: () -> T): T = services.getOrPut(key, create) as T

    /** Navigation asked for by message actions; MainActivity follows it for the signed-in account. */
    internal val actionNavigation = MutableSharedFlow<ActionNavigation>(extraBufferCapacity = 8)

    /** Asks the user before an administrator enters a password-protected room. */
    val protectedRoomEntry = ProtectedRoomEntryGate()

    /** Room passwords kept for auto-join, per account. */
    internal val roomSecrets: SecureCredentialsStore get() = settingsRepository.secureCredentials

    /** This manager's encryption parts (XmppManagerEncryption.kt); one set per manager, built on first use. */
    internal val encryption by lazy { XmppEncryptionState(this) }

    /** The handlers, once attached. */
    @Volatile
    internal var sessionParts: SessionParts? = null

    /** The live transport; Java and Kotlin callers also read it through [getConnection]. */
    @Volatile
    @get:JvmName("currentConnection")
    @set:JvmName("updateConnection")
    var connection: AbstractXMPPConnection? = null

    fun getConnection(): AbstractXMPPConnection? = connection

    val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    val _authenticatedUserJid = MutableStateFlow<String?>(null)
    @get:JvmName("authenticatedUserJidFlow")
    val authenticatedUserJid: StateFlow<String?> = _authenticatedUserJid.asStateFlow()

    fun getAuthenticatedUserJid(): StateFlow<String?> = authenticatedUserJid

    val _globalError = MutableStateFlow<String?>(null)
    val globalError: StateFlow<String?> = _globalError.asStateFlow()

    val _currentSettings = MutableStateFlow(AppSettings())
    val currentSettings: StateFlow<AppSettings> = _currentSettings.asStateFlow()

    val _suggestedRoomRevision = MutableStateFlow(0L)
    val suggestedRoomRevision: StateFlow<Long> = _suggestedRoomRevision.asStateFlow()

    val _archiveRestoreState = MutableStateFlow(ArchiveRestoreState.IDLE)
    val archiveRestoreState: StateFlow<ArchiveRestoreState> = _archiveRestoreState.asStateFlow()
    val _archiveRestoreProgress = MutableStateFlow(ArchiveRestoreProgress())
    val archiveRestoreProgress: StateFlow<ArchiveRestoreProgress> = _archiveRestoreProgress.asStateFlow()
    @Volatile
    var archiveRestoreJob: Job? = null

    private val _encryptedForeground = MutableStateFlow(false)
    /** Whether some screen of the app is visible. */
    val encryptedForeground: StateFlow<Boolean> = _encryptedForeground.asStateFlow()

    private val _currentPresence = MutableStateFlow(StanzaBuilder.buildPresence().build())
    val currentPresence: StateFlow<Presence> = _currentPresence.asStateFlow()

    val _platformAccess = MutableStateFlow<PlatformAccess?>(null)
    /** The signed-in account's platform roles, null until the server answered. */
    val platformAccess: StateFlow<PlatformAccess?> = _platformAccess.asStateFlow()

    /** Distinction entrances announced by the server; screens take them through [entranceDelivery]. */
    val entranceEvents = MutableSharedFlow<DistinctionEntranceEvent>(extraBufferCapacity = 16)
    val entranceDelivery = DistinctionEntranceDelivery()

    val _conversationControls = MutableStateFlow<Map<String, ConversationControl>>(emptyMap())
    /** Per-conversation mutes, keyed by lowercased conversation id. */
    val conversationControls: StateFlow<Map<String, ConversationControl>> = _conversationControls.asStateFlow()

    /** Pinned conversations, lowercased. */
    @get:JvmName("pinnedJidsFlow")
    val pinnedJids: StateFlow<Set<String>> =
        settingsRepository.pinnedChatsFlow.stateIn(scope, SharingStarted.Eagerly, emptySet())

    private val _roomRestrictionNotice = MutableStateFlow<PlatformRoomRestriction?>(null)
    /** A room restriction the server reported, shown until dismissed. */
    val roomRestrictionNotice: StateFlow<PlatformRoomRestriction?> = _roomRestrictionNotice.asStateFlow()

    /** The account whose contact media the gallery shows: the signed-in one, else the remembered login. */
    val contactGalleryOwner: StateFlow<String?> =
        combine(_authenticatedUserJid, settingsRepository.settingsFlow) { jid, settings -> jid to settings }
            .mapLatest { (jid, settings) -> ContactGalleryOwnerLookup()(jid, settings) }
            .stateIn(scope, SharingStarted.Eagerly, null)

    private val _distinctionRevision = MutableStateFlow(0L)
    /** Raised after every accepted distinction change, so shown distinctions are read again. */
    val distinctionRevision: StateFlow<Long> = _distinctionRevision.asStateFlow()

    private val _isServerAdmin = MutableStateFlow(false)
    /** Whether the signed-in account administers the server. */
    val isServerAdmin: StateFlow<Boolean> = _isServerAdmin.asStateFlow()

    /** Whether the administration screens may be opened. */
    val canOpenAdministration: StateFlow<Boolean> = combine(_platformAccess, _isServerAdmin) { access, admin ->
        admin || access?.canOpenAdministration == true
    }.stateIn(scope, SharingStarted.Eagerly, false)

    private val _runtimeSessionVersion = MutableStateFlow(0L)
    /** Raised whenever server-side runtime settings changed and session data must be read again. */
    val runtimeSessionVersion: StateFlow<Long> = _runtimeSessionVersion.asStateFlow()

    /** Rooms joined in this session, and the account they belong to. */
    val sessionRoomJids: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @Volatile
    var sessionRoomOwner: String? = null

    /** Rooms the user left on purpose in this session; they are not rejoined. */
    val departedRooms: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val roomPreferenceLocks = ConcurrentHashMap<String, Mutex>()

    private val activeConversationTokens = AtomicLong()
    @Volatile
    private var activeConversationToken = 0L
    /** The conversation shown on screen, whose messages raise no notification. */
    @Volatile
    var activeConversationJid: String? = null
        private set
    @Volatile
    var activeConversationIsGroup: Boolean = false
        private set

    @Volatile
    private var automaticAwayActive = false

    /** Avatars by lookup JID, at most 8 MiB. */
    internal val avatarCache = AvatarCache(8 * 1024)
    /** Avatar lookups in flight, one per lookup JID. */
    internal val avatarFetches = ConcurrentHashMap<String, Deferred<ByteArray?>>()

    /** False once the user logs out or a login is refused: no automatic reconnect then. */
    @Volatile
    var recoveryAllowed: Boolean = false

    @Volatile
    var connectJob: Job? = null

    /** The account the user asked to be signed in to; recovery reconnects to it. */
    @Volatile
    var connectionIntent: ConnectionIntent? = null

    /** The intent the current transport was opened for. */
    @Volatile
    var transportIntent: ConnectionIntent? = null

    val registrationMutex = Mutex()

    private val shutdownGate = ConnectionShutdownGate(scope)
    private val foregroundSessions = ForegroundSessionTracker()

    internal val networkMonitor: ConnectionNetworkMonitor = ConnectionNetworkMonitor(
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
        scope,
        { usable, routeChanged -> onNetworkChanged(usable, routeChanged) },
    )

    internal val recovery = ConnectionRecoveryLoop(
        scope = scope,
        allowed = { recoveryAllowed && connectionIntent != null },
        online = { networkMonitor.usable() },
        healthy = { connection?.isAuthenticated == true },
        attempt = { recoverConnection(this) },
        countdown = { seconds -> _connectionState.value = ConnectionState.Reconnecting(seconds) },
    )

    /** The handlers that need no database; XmppManagerHandlers.kt builds the others. */
    internal val discoveryHandler = XmppDiscoveryHandler(context, scope, { _currentSettings.value }, discoveryErrorHandler(this))
    internal val privacyService = XmppPrivacyService { connection }

    val roomDiscoveryState: StateFlow<RoomDiscoveryState> get() = discoveryHandler.roomDiscoveryState
    val discoveredRooms: StateFlow<List<DiscoveredRoom>> get() = discoveryHandler.discoveredRooms
    val discoveredRoomsFlow: StateFlow<List<DiscoveredRoom>> get() = discoveryHandler.discoveredRooms

    fun refreshRoomDiscovery(force: Boolean = false) = discoveryHandler.refreshRoomDiscovery(force)

    init {
        networkMonitor.start()
        scope.launch { settingsRepository.conversationControlsFlow.collect(ConversationControlsCollector(this@XmppManager)) }
    }

    /** A context whose resources speak the app's chosen language. */
    fun localizedContext(): Context {
        val language = _currentSettings.value.uiLanguage.ifBlank { return context }
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(configuration)
    }

    fun clearGlobalError() {
        _globalError.value = null
    }

    fun clearLoginError() = clearGlobalError()

    fun setGlobalError(message: String?) {
        _globalError.value = message
    }

    /** "user" becomes "user@<server>", a JID keeps its domain; both lowercased, no resource. */
    fun normalizeUserJid(jid: String): String {
        val trimmed = jid.trim().substringBefore('/')
        if (trimmed.isEmpty()) return trimmed
        if ('@' in trimmed) return trimmed.lowercase()
        val domain = connection?.xmppServiceDomain?.toString()
            ?: _currentSettings.value.host.substringBefore(':').ifBlank { "chat.example" }
        return "$trimmed@$domain".lowercase()
    }

    /** Bare JID of the signed-in account, or null when nobody is signed in. */
    fun currentAccountJid(): String? = _authenticatedUserJid.value

    /** "room" becomes "room@<muc host>", a room JID stays as it is; lowercased. */
    fun resolveRoomJid(roomOrJid: String): String {
        val trimmed = roomOrJid.trim()
        if ('@' in trimmed) return trimmed.lowercase()
        val mucHost = _currentSettings.value.mucHost.ifBlank { "conference.chat.example" }
        return "$trimmed@$mucHost".lowercase()
    }

    /** Bare, lowercased room JID. */
    fun normalizeRoomJid(roomJid: String): String = resolveRoomJid(roomJid.substringBefore('/'))

    fun normalizeConversationId(jid: String, isGroup: Boolean): String =
        if (isGroup) normalizeRoomJid(jid)
        // A room's private chat keeps its /nick, as incoming private messages are stored.
        else if ('/' in jid && normalizeUserJid(jid).substringAfter('@').startsWith("conference.")) "${normalizeUserJid(jid)}/${jid.trim().substringAfter('/')}"
        else normalizeUserJid(jid)

    /** The owner of this session's stored data; empty while nobody is signed in. */
    fun currentOwnerJid(): String = _authenticatedUserJid.value.orEmpty()

    /** The account whose encryption keys are in use. */
    fun encryptionOwner(): String = currentOwnerJid()

    fun isCurrentEncryptionOwner(owner: String): Boolean =
        owner.isNotEmpty() && encryptionOwner() == owner && connection?.isAuthenticated == true

    /** Key of a room in [departedRooms], per account. */
    fun roomIntentKey(room: String): String = "${currentOwnerJid()}|${normalizeRoomJid(room)}"

    /** Runs [block] while no other change of [room]'s preferences runs. */
    suspend fun <T> withRoomPreferenceLock(room: String, block: suspend () -> T): T =
        roomPreferenceLocks.getOrPut(roomIntentKey(room)) { Mutex() }.withLock { block() }

    /** Marks the conversation on screen; the token ends it in [clearActiveConversation]. */
    fun setActiveConversation(jid: String, isGroup: Boolean): Long {
        val token = activeConversationTokens.incrementAndGet()
        synchronized(activeConversationTokens) {
            activeConversationToken = token
            activeConversationJid = jid
            activeConversationIsGroup = isGroup
        }
        return token
    }

    /** Ends the active conversation, unless a newer one took its place. */
    fun clearActiveConversation(token: Long) {
        synchronized(activeConversationTokens) {
            if (activeConversationToken != token) return
            activeConversationJid = null
            activeConversationIsGroup = false
        }
    }

    fun bumpRuntimeSessionVersion() {
        _runtimeSessionVersion.value = _runtimeSessionVersion.value + 1L
    }

    /** Shows a privacy refusal as the global error. */
    fun showPrivacyError(messageRes: Int) {
        _globalError.value = localizedContext().getString(messageRes)
    }

    /** Logs a failure of a background operation by its kind. */
    fun reportError(operation: String, error: Throwable) {
        Log.w("XmppManager", "$operation failed: ${error.javaClass.simpleName}")
    }

    fun getPinnedJids(): StateFlow<Set<String>> = pinnedJids

    fun toggleChatPin(jid: String) {
        scope.launch { settingsRepository.toggleChatPin(jid) }
    }

    fun getConversationControl(jid: String, isGroup: Boolean): ConversationControl =
        _conversationControls.value[normalizeConversationId(jid, isGroup).lowercase()] ?: ConversationControl()

    fun updateConversationControl(jid: String, isGroup: Boolean, muteNotifications: Boolean, muteMessages: Boolean) {
        val id = normalizeConversationId(jid, isGroup)
        scope.launch { settingsRepository.updateConversationControl(id, muteNotifications, muteMessages) }
    }

    /** Whether messages of the conversation are dropped rather than stored. */
    fun isMessagesMuted(jid: String, isRoom: Boolean): Boolean = getConversationControl(jid, isRoom).muteMessages

    fun showRoomRestrictionNotice(restriction: PlatformRoomRestriction) {
        _roomRestrictionNotice.value = restriction
    }

    fun dismissRoomRestrictionNotice() {
        _roomRestrictionNotice.value = null
    }

    /** Runs [block] in the manager's scope; a failure becomes a notice or the global error. */
    fun launchSafe(operation: String, block: suspend () -> Unit): Job =
        scope.launch { launchSafeBlock(block, operation) }

    /** Whether a request made on [active] for [account] still belongs to the live session. */
    internal fun suggestedRoomsRequestCurrent(active: AbstractXMPPConnection, account: String): Boolean =
        connection === active && active.isAuthenticated && currentOwnerJid() == account

    internal fun roomInvitesRequestCurrent(active: AbstractXMPPConnection, account: String): Boolean =
        suggestedRoomsRequestCurrent(active, account)

    /** One suggested-rooms request to the account's server; [write] sends it as a set. */
    suspend fun suggestedRoomsRequest(request: SuggestedRoomsIq, write: Boolean = false): SuggestedRoomsIq {
        val active = connection?.takeIf { it.isAuthenticated } ?: throw SmackException.NotConnectedException()
        return checkNotNull(requestSuggestedRooms(request, write, active, currentOwnerJid()))
    }

    /**
     * One distinction request to the account's server; [write] sends it as a set. With [owner] and
     * [active] given, the request belongs to that session and fails once it ended.
     */
    suspend fun distinctionRequest(
        request: DistinctionIq,
        write: Boolean = false,
        owner: String? = null,
        active: AbstractXMPPConnection? = null,
    ): DistinctionIq {
        val session = active ?: connection?.takeIf { it.isAuthenticated } ?: throw SmackException.NotConnectedException()
        val reply = checkNotNull(distinctionRequest(session, owner ?: currentOwnerJid(), request, write))
        if (write) _distinctionRevision.value = _distinctionRevision.value + 1L
        return reply
    }

    /** The distinction effects [jid] shows. */
    suspend fun distinctionProfile(jid: String): List<DistinctionEffect> =
        distinctionRequest(DistinctionIq.profile(normalizeUserJid(jid))).effects

    /** One room-invites request to the account's server; [setType] sends it as a set. */
    suspend fun roomInvitesRequest(iq: RoomInvitesIq, setType: Boolean = false): RoomInvitesIq {
        val active = connection?.takeIf { it.isAuthenticated } ?: throw SmackException.NotConnectedException()
        return roomInvitesRequest(active, currentOwnerJid(), iq, setType)
    }

    /**
     * Sends the crash and ANR reports recorded since the last delivery to the error-report address
     * over the signed-in session; a report is cleared only once sent and unchanged meanwhile.
     */
    suspend fun deliverPendingCrashReport() {
        CrashReportStore.captureHistoricalAnrs(context)
        val report = CrashReportStore.pending(context)
        val active = connection?.takeIf { it.isAuthenticated } ?: return
        if (report.isBlank()) return
        active.sendStanza(
            active.stanzaFactory.buildMessageStanza()
                .to(JidCreate.entityBareFrom(AppDefaults.ERROR_REPORT_JID))
                .ofType(Message.Type.chat)
                .setBody(report)
                .build()
        )
        CrashReportStore.clearIfUnchanged(context, report)
    }

    fun applySettings(settings: AppSettings) {
        _currentSettings.value = settings
        InAppNotices.configure(settings)
    }

    internal fun isEndpointFailure(error: Throwable): Boolean = XmppEndpointFailurePolicy.canTryHttps(error)

    internal fun configureSaslCompatibility() = SaslCompatibility.apply()

    /** BOSH over verified HTTPS on the server's /bosh endpoint, used when the native port fails. */
    internal fun createVerifiedBoshConnection(
        domain: String,
        host: String,
        username: String? = null,
        password: String? = null,
    ): SecureBoshConnection {
        System.setProperty("org.igniterealtime.jbosh.HTTPSender", VerifiedBoshHttpsSender::class.java.name)
        VerifiedBoshHttpsSender.configureLegacyTls(context)
        val builder = BOSHConfiguration.builder()
            .setUseHttps(true)
            .setXmppDomain(JidCreate.domainBareFrom(domain))
            .setHost(host.substringBefore(':'))
            .setPort(443)
            .setFile("/bosh")
        if (username != null && password != null) builder.setUsernameAndPassword(username, password)
        return SecureBoshConnection(builder.build())
    }

    /** Ends a transport that is no longer wanted; errors reach the caller. */
    internal fun retireTransport(transport: AbstractXMPPConnection) {
        if (transport is XMPPTCPConnection) transport.instantShutdown() else transport.disconnect()
    }

    /** Called by the handlers' owner whenever the live transport changes. */
    internal fun updateHandlersConnection(active: AbstractXMPPConnection?) {
        onHandlersConnectionChanged(active)
    }

    /** Drops what belongs to the previous session before a new one starts. */
    internal fun clearLocalState() {
        _authenticatedUserJid.value = null
        _platformAccess.value = null
        _isServerAdmin.value = false
        _archiveRestoreState.value = ArchiveRestoreState.IDLE
        _archiveRestoreProgress.value = ArchiveRestoreProgress()
    }

    /**
     * Creates the account in-band on its server; true once the server confirmed it. Failures
     * throw with a message for the user.
     */
    suspend fun registerAccount(jid: String, password: String, settings: AppSettings?): Boolean =
        coroutineScope { RegisterAccountAction(this@XmppManager, settings, jid, password)(this) }

    /**
     * Checks [currentPassword] of [account] with a separate login over the same kind of transport as
     * [activeConnection], so the live session stays as it is.
     */
    internal suspend fun verifyCurrentAccountPassword(
        account: String,
        currentPassword: String,
        activeConnection: AbstractXMPPConnection,
        appSettings: AppSettings,
    ): PasswordVerification {
        val domain = account.substringAfter('@')
        val host = appSettings.host.substringBefore(':').ifBlank { domain }
        return when (loginProbe(account, currentPassword, host, appSettings.port, activeConnection is SecureBoshConnection)) {
            true -> PasswordVerification.VALID
            false -> PasswordVerification.INVALID
            null -> PasswordVerification.UNAVAILABLE
        }
    }

    /** After a deletion whose reply was lost: true when the server now refuses the account's login. */
    internal suspend fun confirmAccountRemoved(account: String, password: String, host: String, port: Int, bosh: Boolean): Boolean =
        loginProbe(account, password, host, port, bosh) == false

    /** One login on a throwaway connection: true accepted, false credentials refused, null unknown. */
    private suspend fun loginProbe(account: String, password: String, host: String, port: Int, bosh: Boolean): Boolean? {
        val username = account.substringBefore('@')
        val domain = account.substringAfter('@')
        val probe: AbstractXMPPConnection = if (bosh) {
            createVerifiedBoshConnection(domain, host, username, password)
        } else {
            val builder = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(username, password)
                .setXmppDomain(domain)
                .setHost(host)
                .setPort(port)
                .setResource("verify_${UUID.randomUUID().toString().take(5)}")
                .setSendPresence(false)
                .setConnectTimeout(ConnectionTiming.SOCKET_CONNECT_MS)
            builder.setCustomX509TrustManager(SslUtils.systemTrustManager(context))
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
            XMPPTCPConnection(builder.build())
        }
        return try {
            runInterruptible {
                probe.connect()
                probe.login()
            }
            true
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (refused: SASLErrorException) {
            if (AuthFailurePolicy.rejectsCredentials(refused.saslFailure.saslError)) false else null
        } catch (_: Exception) {
            null
        } finally {
            runCatching { probe.disconnect() }
        }
    }

    /** Signs in: waits for a running logout, then connects and waits for the attempt to end. */
    suspend fun connect(jid: String, password: String, host: String?, port: Int?, userInitiated: Boolean) {
        shutdownGate.awaitCompletion()
        recoveryAllowed = true
        startConnection(ConnectionIntent(jid, password, host, port, userInitiated)).join()
    }

    /** One connection attempt for [intent], replacing any attempt still running. */
    fun startConnection(intent: ConnectionIntent): Job {
        connectionIntent = intent
        connectJob?.cancel()
        val attempt = Ref.ObjectRef<AbstractXMPPConnection?>()
        val job = scope.launch {
            _connectionState.value = ConnectionState.Connecting
            val lease = ConnectionWakeLease.acquire(context, "XmppConnect", ConnectionTiming.ATTEMPT_MS)
            try {
                withTimeout(ConnectionTiming.ATTEMPT_MS) {
                    XmppManagerStartConnectionCoroutine(
                        this@XmppManager, intent.jid, intent.host, intent.port, intent.password, intent, attempt,
                    ).invoke(this)
                }
            } catch (timeout: TimeoutCancellationException) {
                onConnectionFailure(attempt.element, timeout)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                onConnectionFailure(attempt.element, error)
            } finally {
                lease?.close()
            }
        }
        connectJob = job
        return job
    }

    private fun onConnectionFailure(failed: AbstractXMPPConnection?, error: Exception) {
        Log.w("XmppManager", "Connection attempt failed: ${error.javaClass.simpleName}")
        if (failed != null && connection === failed) {
            runCatching { retireTransport(failed) }
            connection = null
            updateHandlersConnection(null)
        }
        _connectionState.value = ConnectionState.Error(errorMessage(error))
        // Rejected credentials are final until the user signs in again; anything else is retried.
        if (error is SASLErrorException && AuthFailurePolicy.rejectsCredentials(error.saslFailure.saslError)) {
            recoveryAllowed = false
        } else {
            recovery.request()
        }
    }

    /** The text shown for a failed connection, in the app's language. */
    internal fun errorMessage(error: Throwable): String = XmppErrorTranslator.translate(localizedContext(), error)

    /** The text shown when joining a room failed. */
    fun roomJoinErrorMessage(error: Throwable): String = XmppErrorTranslator.translateRoomJoin(localizedContext(), error)

    fun currentGalleryOwner(): String? = contactGalleryOwner.value

    /** The ad-hoc commands [jid] offers (XEP-0050). */
    suspend fun discoverAdHocCommands(jid: String): List<DiscoverItems.Item> {
        val active = connection?.takeIf { it.isAuthenticated } ?: return emptyList()
        return runInterruptible {
            AdHocCommandManager.getAddHocCommandsManager(active).discoverCommands(JidCreate.from(jid)).items
        }
    }

    /** The ad-hoc command [node] of [jid], not yet executed; null while signed out. */
    fun getRemoteCommand(jid: String, node: String): RemoteCommand? {
        val active = connection?.takeIf { it.isAuthenticated } ?: return null
        return AdHocCommandManager.getAddHocCommandsManager(active).getRemoteCommand(JidCreate.from(jid), node)
    }

    /** Starts the ad-hoc command [node] of [jid]; the returned command holds the server's answer. */
    suspend fun executeAdHocCommand(jid: String, node: String): RemoteCommand {
        val command = checkNotNull(getRemoteCommand(jid, node)) { "not_connected" }
        runInterruptible { command.execute() }
        return command
    }

    /** A new attempt at once, for the user's retry button. */
    fun manualReconnect() {
        val intent = connectionIntent ?: return
        recoveryAllowed = true
        recovery.stop()
        startConnection(intent)
    }

    /** Closes the session for good; one close runs at a time and its job is returned. */
    fun disconnect(): Job = shutdownGate.close {
        recoveryAllowed = false
        recovery.stop()
        connectionIntent = null
        connectJob?.cancelAndJoin()
        val active = connection
        connection = null
        updateHandlersConnection(null)
        if (active != null) {
            try {
                disconnectConnection(active)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
            }
        }
        transportIntent = null
        clearLocalState()
        _connectionState.value = ConnectionState.Disconnected
    }

    /** Disconnects and forgets the stored login. */
    fun logout(): Job = scope.launch {
        disconnect().join()
        settingsRepository.clearLoginCredentials()
        settingsRepository.setAutoLogin(false)
    }

    /** Whether the session should be kept up while no screen is visible. */
    fun hasDesiredBackgroundConnection(): Boolean = recoveryAllowed && connectionIntent != null

    /** Whether [account] is the account the session is kept for. */
    fun recoveryDesiredFor(account: String): Boolean {
        val intent = connectionIntent ?: return false
        return recoveryAllowed && account.isNotBlank() && normalizeUserJid(intent.jid) == normalizeUserJid(account)
    }

    /** Called by the background service: checks the live session or starts recovering it. */
    suspend fun maintainBackgroundConnection() {
        if (!hasDesiredBackgroundConnection()) return
        val active = connection
        if (active != null && active.isAuthenticated) {
            checkConnectionHealth(active)
        } else {
            recovery.request(immediate = true)
        }
    }

    fun setAppInForeground(foreground: Boolean, context: Any) {
        _encryptedForeground.value = foregroundSessions.update(context, foreground)
        if (foreground) {
            networkMonitor.refresh()
            if (connection?.isAuthenticated != true) recovery.request(immediate = true)
        }
    }

    /** Checks the live transport; [force] is set when a ping already failed. */
    fun checkConnectionHealth(force: Boolean) {
        val active = connection ?: run {
            if (force) recovery.request(immediate = true)
            return
        }
        scope.launch { checkConnectionHealth(active) }
    }

    /** Drops a transport found dead and starts recovery. */
    internal fun recoverStaleTransport(active: AbstractXMPPConnection) {
        if (connection !== active) return
        runCatching { retireTransport(active) }
        connection = null
        updateHandlersConnection(null)
        _connectionState.value = ConnectionState.Disconnected
        recovery.request(immediate = true)
    }

    private fun onNetworkChanged(usable: Boolean, routeChanged: Boolean) {
        if (!usable) return
        val active = connection
        if (active != null && routeChanged) {
            checkConnectionHealth(true)
        } else if (active?.isAuthenticated != true) {
            recovery.request(immediate = true)
        }
    }

    /** The transport connected: state moves on to login. */
    internal fun onTransportConnected(transport: AbstractXMPPConnection) {
        if (connection !== transport) return
        _connectionState.value = ConnectionState.Connected
    }

    /** Login succeeded on [transport]: publishes the account, sends presence, starts session work. */
    internal fun onAuthenticated(transport: AbstractXMPPConnection, resumed: Boolean, jid: String, pass: String) {
        if (connection !== transport) return
        _authenticatedUserJid.value = transport.user?.asBareJid()?.toString()
        updateHandlersConnection(transport)
        _connectionState.value = ConnectionState.Authenticated
        if (!resumed) {
            // Requests and messages the server holds come right after this presence: setupRoster's
            // request listener (and its manual mode, so Smack's default does not refuse them) and the
            // message listener come first.
            rosterHandler.setupRoster()
            chatHandler.setupChatManager(transport)
            runCatching { transport.sendStanza(PresencePolicy.saved(_currentSettings.value)) }
            _currentPresence.value = PresencePolicy.saved(_currentSettings.value)
        }
        onSessionAuthenticated(transport, resumed, jid, pass)
    }

    /** The transport closed; recovery takes over when it is still wanted. */
    internal fun onTransportClosed(transport: AbstractXMPPConnection, error: Exception?) {
        if (connection !== transport) return
        connection = null
        updateHandlersConnection(null)
        _connectionState.value =
            if (error == null) ConnectionState.Disconnected else ConnectionState.Error(errorMessage(error))
        recovery.request()
    }

    /** The handlers follow the live transport. */
    private fun onHandlersConnectionChanged(active: AbstractXMPPConnection?) {
        discoveryHandler.onConnectionChanged(active)
        sessionParts?.onTransportChanged(active)
    }

    /** Work that starts with every new session on [transport]. */
    private fun onSessionAuthenticated(transport: AbstractXMPPConnection, resumed: Boolean, jid: String, pass: String) {
        sessionParts?.onAuthenticated(transport, resumed, jid, pass)
    }

    /** Asks the server for the signed-in account's own platform roles. */
    suspend fun refreshRoles() {
        val active = connection?.takeIf { it.isAuthenticated } ?: return
        val owner = _authenticatedUserJid.value
        PlatformRolesIq.registerProvider()
        val request = PlatformRolesIq.self().apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(active.user.asBareJid().domain)
        }
        val reply = runCatching {
            runInterruptible {
                active.createStanzaCollectorAndSend(request).nextResultOrThrow<Stanza>(ConnectionTiming.REPLY_MS) as? PlatformRolesIq
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull() ?: return
        if (connection === active && _authenticatedUserJid.value == owner) _platformAccess.value = reply.access
    }

    /** Reads the account's platform roles again and whether it administers the server. */
    suspend fun refreshServerAdminStatus() {
        val active = connection?.takeIf { it.isAuthenticated } ?: run {
            _isServerAdmin.value = false
            return
        }
        refreshRoles()
        if (connection !== active) return
        val access = _platformAccess.value
        _isServerAdmin.value = access?.owner == true || access?.grants?.admin == true
    }

    /** Shows the auto-away status when the app goes to the background and the user allows it. */
    fun applyAutomaticAwayIfEnabled() {
        val settings = _currentSettings.value
        if (!PresencePolicy.allowsAutomaticAway(settings) || connection?.isAuthenticated != true) return
        automaticAwayActive = true
        updatePresence(Presence.Type.available, Presence.Mode.away, settings.autoAwayStatusText)
    }

    /** Puts back the user's own presence after an automatic away. */
    fun restoreUserPresenceAfterAutomaticAway() {
        if (!automaticAwayActive) return
        automaticAwayActive = false
        val saved = PresencePolicy.saved(_currentSettings.value)
        updatePresence(saved.type, saved.mode, saved.status)
    }

    /** Sends a new own presence and keeps it for the screens. */
    fun updatePresence(type: Presence.Type, mode: Presence.Mode, status: String?) {
        val presence = StanzaBuilder.buildPresence()
            .ofType(type)
            .setMode(mode)
            .apply { status?.takeIf(String::isNotBlank)?.let { setStatus(it) } }
            .build()
        _currentPresence.value = presence
        val active = connection ?: return
        if (active.isAuthenticated) {
            scope.launch { runCatching { active.sendStanza(presence) } }
        }
    }

    /** Changes the signed-in account's password after checking [currentPassword]. */
    suspend fun changeCurrentAccountPassword(currentPassword: String, newPassword: String, expectedUserJid: String? = null): PasswordChangeResult =
        changeCurrentAccountPasswordImpl(currentPassword, newPassword, expectedUserJid)

    /** Deletes the signed-in account on its server and its data here. */
    suspend fun deleteCurrentAccount(currentPassword: String, expectedUserJid: String?): AccountDeletionResult =
        deleteCurrentAccountImpl(currentPassword, expectedUserJid)

    internal suspend fun sendPlatformAnnouncement(review: AnnouncementReview): Boolean =
        sendPlatformAnnouncement(review.type, review.text, review.durationMs, review.room, review.startsInMs, review.buttons, review.account)

    val joinedRoomsJids: StateFlow<List<String>> get() = joinedRoomsJidsImpl
    fun getJoinedRoomsJids(): Flow<List<String>> = getJoinedRoomsJidsImpl()
    val joinedRoomsFlow: Flow<List<JoinedRoom>> get() = joinedRoomsFlowImpl
    val savedRoomsFlow: Flow<List<SavedRoom>> get() = savedRoomsFlowImpl
    val roomInvitationsFlow: Flow<List<RoomInvitation>> get() = roomInvitationsFlowImpl
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> get() = roomCaptchaChallengeImpl
    fun dismissRoomCaptchaChallenge(): Unit = dismissRoomCaptchaChallengeImpl()
    fun getRoomDirectoryFlow(roomJid: String): Flow<RoomDirectory> = getRoomDirectoryFlowImpl(roomJid)
    fun refreshRoomDirectory(roomJid: String): Unit = refreshRoomDirectoryImpl(roomJid)
    fun getOccupantsFlow(roomJid: String): Flow<List<EntityFullJid>> = getOccupantsFlowImpl(roomJid)
    fun getOccupantEnterFlow(roomJid: String): Flow<List<EntityFullJid>> = getOccupantEnterFlowImpl(roomJid)
    fun getRoomTypingFlow(roomJid: String): Flow<List<String>> = getRoomTypingFlowImpl(roomJid)
    fun getRoomVisitLogFlow(roomJid: String): Flow<List<RoomVisitEvent>> = getRoomVisitLogFlowImpl(roomJid)
    suspend fun getRoomDetails(roomJid: String): DiscoveredRoom? = getRoomDetailsImpl(roomJid)
    suspend fun getRoomOccupantsCount(roomJid: String): Int = getRoomOccupantsCountImpl(roomJid)
    suspend fun getRoomOccupantList(roomJid: String): List<String> = getRoomOccupantListImpl(roomJid)
    suspend fun getRoomOccupants(roomJid: String): List<String> = getRoomOccupantsImpl(roomJid)
    suspend fun getRoomPhoto(roomJid: String): ByteArray? = getRoomPhotoImpl(roomJid)
    fun peekRoomPhoto(roomJid: String): ByteArray? = peekRoomPhotoImpl(roomJid)
    suspend fun updateRoomPhoto(roomJid: String, jpeg: ByteArray): Boolean = updateRoomPhotoImpl(roomJid, jpeg)
    fun resolveUserJid(handle: String): String = resolveUserJidImpl(handle)
    suspend fun joinRoom(roomJid: String, nickname: String?, password: String?): String = joinRoomImpl(roomJid, nickname, password)
    suspend fun leaveRoom(roomJid: String): Boolean = leaveRoomImpl(roomJid)
    suspend fun createRoom(roomJid: String, nickname: String): String = createRoomImpl(roomJid, nickname)
    suspend fun destroyRoom(roomJid: String, reason: String?): Boolean = destroyRoomImpl(roomJid, reason)
    suspend fun acceptRoomInvitation(invitation: RoomInvitation, nickname: String?, password: String?): String = acceptRoomInvitationImpl(invitation, nickname, password)
    suspend fun declineRoomInvitation(invitation: RoomInvitation): Unit = declineRoomInvitationImpl(invitation)
    suspend fun saveRoom(roomJid: String, roomName: String?): Unit = saveRoomImpl(roomJid, roomName)
    suspend fun removeSavedRoom(roomJid: String): Unit = removeSavedRoomImpl(roomJid)
    suspend fun inviteToRoom(roomJid: String, userJid: String, reason: String? = null): Boolean = inviteToRoomImpl(roomJid, userJid, reason)
    suspend fun inviteMember(roomJid: String, userJid: String): Unit = inviteMemberImpl(roomJid, userJid)
    suspend fun changeNickname(roomJid: String, nickname: String): Boolean = changeNicknameImpl(roomJid, nickname)
    suspend fun kickParticipant(roomJid: String, nickname: String, reason: String? = null): Boolean = kickParticipantImpl(roomJid, nickname, reason)
    suspend fun banParticipant(roomJid: String, bareJid: String, reason: String? = null): Boolean = banParticipantImpl(roomJid, bareJid, reason)
    suspend fun unbanParticipant(roomJid: String, bareJid: String): Boolean = unbanParticipantImpl(roomJid, bareJid)
    suspend fun muteParticipant(roomJid: String, nickname: String): Boolean = muteParticipantImpl(roomJid, nickname)
    suspend fun unmuteParticipant(roomJid: String, nickname: String): Boolean = unmuteParticipantImpl(roomJid, nickname)
    suspend fun grantAdmin(roomJid: String, bareJid: String): Boolean = grantAdminImpl(roomJid, bareJid)
    suspend fun revokeAdmin(roomJid: String, bareJid: String): Boolean = revokeAdminImpl(roomJid, bareJid)
    suspend fun grantMembership(roomJid: String, bareJid: String): Boolean = grantMembershipImpl(roomJid, bareJid)
    suspend fun revokeMembership(roomJid: String, bareJid: String): Boolean = revokeMembershipImpl(roomJid, bareJid)
    suspend fun grantOwnership(roomJid: String, bareJid: String): Boolean = grantOwnershipImpl(roomJid, bareJid)
    suspend fun revokeOwnership(roomJid: String, bareJid: String): Boolean = revokeOwnershipImpl(roomJid, bareJid)
    suspend fun updateRoomSubject(roomJid: String, subject: String): Unit = updateRoomSubjectImpl(roomJid, subject)
    suspend fun getRoomConfigurationForm(roomJid: String): DataForm? = getRoomConfigurationFormImpl(roomJid)
    suspend fun sendRoomConfigurationForm(roomJid: String, baseForm: DataForm, filledForm: FillableForm, clearedMultiFields: Set<String>): Unit = sendRoomConfigurationFormImpl(roomJid, baseForm, filledForm, clearedMultiFields)
    internal suspend fun getRoomPrimaryOwnership(roomJid: String): RoomOwnerIq? = getRoomPrimaryOwnershipImpl(roomJid)
    suspend fun clearRoomPrimaryOwnership(roomJid: String): Boolean = clearRoomPrimaryOwnershipImpl(roomJid)
    suspend fun transferRoomPrimaryOwnership(roomJid: String, newOwner: String): Boolean = transferRoomPrimaryOwnershipImpl(roomJid, newOwner)
    suspend fun getRoomListAudit(roomJid: String, before: Long?): RoomListAuditIq = getRoomListAuditImpl(roomJid, before)
    suspend fun getRoomVisitors(roomJid: String): RoomVisitorsIq = getRoomVisitorsImpl(roomJid)
    suspend fun getRoomAnnouncements(roomJid: String): RoomAnnouncementIq = getRoomAnnouncementsImpl(roomJid)
    suspend fun createRoomAnnouncement(roomJid: String, title: String, body: String, audience: String, hours: Int): RoomAnnouncementIq = createRoomAnnouncementImpl(roomJid, title, body, audience, hours)
    suspend fun deleteRoomAnnouncement(roomJid: String, id: String): RoomAnnouncementIq = deleteRoomAnnouncementImpl(roomJid, id)
    suspend fun markRoomAnnouncementRead(roomJid: String, id: String): RoomAnnouncementIq = markRoomAnnouncementReadImpl(roomJid, id)
    suspend fun getRoomPreference(roomJid: String): RoomPreference = getRoomPreferenceImpl(roomJid)
    suspend fun setRoomAutoJoin(roomJid: String, autoJoin: Boolean): Unit = setRoomAutoJoinImpl(roomJid, autoJoin)
    suspend fun setRoomNickname(roomJid: String, nickname: String): Unit = setRoomNicknameImpl(roomJid, nickname)
    val messagesFlow: Flow<Unit> get() = messagesFlowImpl
    fun observeContactMediaChanges(): Flow<Unit> = observeContactMediaChangesImpl()
    val openChatsFlow: Flow<List<OpenChatThread>> get() = openChatsFlowImpl
    fun unreadCountsFlow(owner: String): Flow<Map<String, Int>> = unreadCountsFlowImpl(owner)
    suspend fun sendGroupMessage(groupJid: String, text: String, replyTarget: ChatMessage? = null): Unit = sendGroupMessageImpl(groupJid, text, replyTarget)
    fun sendChatState(jid: String, state: ChatState, isGroupChat: Boolean): Unit = sendChatStateImpl(jid, state, isGroupChat)
    fun getChatStateFlow(jid: String): Flow<ChatState> = getChatStateFlowImpl(jid)
    fun fetchMamHistory(jid: String, isGroupChat: Boolean, beforeStanzaId: String? = null): Unit = fetchMamHistoryImpl(jid, isGroupChat, beforeStanzaId)
    fun requestFullMamSync(jid: String, isGroupChat: Boolean): Unit = requestFullMamSyncImpl(jid, isGroupChat)
    fun retryOutgoingMessage(id: Long): Unit = retryOutgoingMessageImpl(id)
    suspend fun getVisibleMessages(jid: String, limit: Int): List<ChatMessage> = getVisibleMessagesImpl(jid, limit)
    fun getRecentMessages(jid: String, isGroupChat: Boolean, limit: Int): Flow<List<ChatMessage>> = getRecentMessagesImpl(jid, isGroupChat, limit)
    suspend fun getMessageContext(jid: String, isGroupChat: Boolean, messageId: Long, anchor: ChatMessage? = null): Flow<List<ChatMessage>>? = getMessageContextImpl(jid, isGroupChat, messageId, anchor)
    suspend fun getVisibleMessageWindow(jid: String, messageId: Long, radius: Int): List<ChatMessage>? = getVisibleMessageWindowImpl(jid, messageId, radius)
    suspend fun getLatestVisibleMessageKey(jid: String): Pair<Long, Long>? = getLatestVisibleMessageKeyImpl(jid)
    fun requestMoreMessages(id: Long?): Flow<List<ChatMessage>> = requestMoreMessagesImpl(id)
    suspend fun moderateMessage(roomJid: String, stanzaId: String): Boolean = moderateMessageImpl(roomJid, stanzaId)
    suspend fun clearAllChats(): Boolean = clearAllChatsImpl()
    suspend fun clearLocalRoomConversation(roomJid: String): Unit = clearLocalRoomConversationImpl(roomJid)
    suspend fun purgePrivateConversation(contactJid: String): Unit = purgePrivateConversationImpl(contactJid)
    suspend fun resolveSearchResult(message: ChatMessage): ChatMessage? = resolveSearchResultImpl(message)
    suspend fun resolveConversationSearchHit(owner: String, hit: ConversationSearchHit, jid: String, isGroupChat: Boolean): ChatMessage? = resolveConversationSearchHitImpl(owner, hit, jid, isGroupChat)
    suspend fun prepareArchiveSearch(jid: String, isGroupChat: Boolean): Int = prepareArchiveSearchImpl(jid, isGroupChat)
    suspend fun searchAccountMessages(query: String, before: ChatMessage?, after: ChatMessage?): XmppManager.MessageSearchPage = searchAccountMessagesImpl(query, before, after)
    suspend fun getContactMediaCandidatesPage(jid: String, beforeTimestamp: Long = Long.MAX_VALUE, beforeId: Long = Long.MAX_VALUE, limit: Int, query: String = "", newer: Boolean = false, inclusive: Boolean = false, forceAccountBare: String? = null, mediaKind: String = "ALL"): List<ChatMessage> = getContactMediaCandidatesPageImpl(jid, beforeTimestamp, beforeId, limit, query, newer, inclusive, forceAccountBare, mediaKind)
    suspend fun getGalleryMessagesByIds(jid: String, ids: List<Long>, owner: String): List<ChatMessage> = getGalleryMessagesByIdsImpl(jid, ids, owner)
    suspend fun loadContactMedia(jid: String, owner: String?): List<ChatMessage> = loadContactMediaImpl(jid, owner)
    val rosterFlow: Flow<List<Contact>> get() = rosterFlowImpl
    val subscriptionRequests: StateFlow<List<Jid>> get() = subscriptionRequestsImpl
    fun getContact(jid: String): Contact? = getContactImpl(jid)
    fun addContact(jid: String?, name: String?): Unit = addContactImpl(jid, name)
    fun removeContact(jid: String): Unit = removeContactImpl(jid)
    fun requestContactSubscription(jid: String, name: String?): Unit = requestContactSubscriptionImpl(jid, name)
    fun acceptSubscription(jid: Jid): Unit = acceptSubscriptionImpl(jid)
    fun rejectSubscription(jid: Jid): Unit = rejectSubscriptionImpl(jid)
    fun setContactFavorite(jid: String, isFavorite: Boolean): Unit = setContactFavoriteImpl(jid, isFavorite)
    suspend fun updateMyProfile(nickname: String?, bio: String?, newAvatarBytes: ByteArray? = null, removeAvatar: Boolean = false): Boolean = updateMyProfileImpl(nickname, bio, newAvatarBytes, removeAvatar)
    fun blockUser(jid: String): Unit = blockUserImpl(jid)
    fun unblockUser(jid: String): Unit = unblockUserImpl(jid)
    suspend fun getBlockedJids(): Set<String> = getBlockedJidsImpl()
    fun refreshBlockState(): Unit = refreshBlockStateImpl()
    val isUploading: StateFlow<Boolean> get() = isUploadingImpl
    val uploadError: StateFlow<String?> get() = uploadErrorImpl
    val uploadProgress: StateFlow<Float> get() = uploadProgressImpl
    val pendingUploads: StateFlow<Int> get() = pendingUploadsImpl
    fun clearUploadError(): Unit = clearUploadErrorImpl()
    fun cancelMediaUploads(): Unit = cancelMediaUploadsImpl()
    suspend fun sendRemoteSticker(to: String, url: String, packName: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit = sendRemoteStickerImpl(to, url, packName, isGroupChat, replyTo)
    suspend fun sendRemoteKlipyGif(to: String, url: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit = sendRemoteKlipyGifImpl(to, url, isGroupChat, replyTo)
    suspend fun uploadSceneAsset(file: File, owner: String): String = uploadSceneAssetImpl(file, owner)
    suspend fun consumeViewOnceLocally(message: ChatMessage): Boolean = consumeViewOnceLocallyImpl(message)
    fun flashesFlow(owner: String): Flow<List<FlashPost>> = flashesFlowImpl(owner)
    suspend fun publishFlash(type: FlashContentType, text: String?, mediaFile: File?, mimeType: String?, accentColor: Long, privacy: FlashPrivacy, chosenJids: Set<String>): Result<FlashPost> = publishFlashImpl(type, text, mediaFile, mimeType, accentColor, privacy, chosenJids)
    fun markFlashSeen(post: FlashPost): Unit = markFlashSeenImpl(post)
    suspend fun retryFlash(post: FlashPost): Result<FlashPost> = retryFlashImpl(post)
    suspend fun deleteFlash(post: FlashPost): Unit = deleteFlashImpl(post)
    fun getFlashViewReceiptsFlow(flashId: String): Flow<List<FlashViewReceipt>> = getFlashViewReceiptsFlowImpl(flashId)
    suspend fun publishRoomFlashMedia(room: String, id: String, kind: String, body: String, media: File?, mime: String, color: String, viewers: List<String>): RoomFlashIq = publishRoomFlashMediaImpl(room, id, kind, body, media, mime, color, viewers)
    val scenes: SceneRepository get() = scenesImpl
    val messageActionNavigation: SharedFlow<ActionNavigation> get() = messageActionNavigationImpl
    fun openMessageActionPage(owner: String, page: ActionPage): Unit = openMessageActionPageImpl(owner, page)
    fun openMessageActionCatalog(owner: String, target: ActionTarget.Catalog): Unit = openMessageActionCatalogImpl(owner, target)
    suspend fun canManageRoomGame(game: RoomGame, account: String?): Boolean = canManageRoomGameImpl(game, account)
    suspend fun getSuggestedRoomsAdmin(): List<SuggestedRoom> = getSuggestedRoomsAdminImpl()
    suspend fun getSuggestedRoomsAccess(): SuggestionAccess? = getSuggestedRoomsAccessImpl()
    suspend fun getSuggestionsStyle(): SuggestionStyle = getSuggestionsStyleImpl()
    suspend fun getSuggestionsPricing(): SuggestionPricing = getSuggestionsPricingImpl()
    suspend fun sendPlatformAnnouncement(type: AnnouncementType, text: String, durationMs: Long, room: String?, startsInMs: Long?, buttons: List<MessageAction>, account: String): Boolean = sendPlatformAnnouncementImpl(type, text, durationMs, room, startsInMs, buttons, account)
    suspend fun preparePublicPost(document: PostDocument, files: List<File>, actions: List<MessageAction>, author: String, connection: AbstractXMPPConnection): String = preparePublicPostImpl(document, files, actions, author, connection)
    suspend fun queryAudioRoomsSupport(): Result<Boolean> = queryAudioRoomsSupportImpl()
    suspend fun queryChessSupport(): Result<Boolean> = queryChessSupportImpl()
    suspend fun requestRoomInvites(): Result<RoomInvitesIq> = requestRoomInvitesImpl()
    fun refreshServerServiceDiscovery(): Unit = refreshServerServiceDiscoveryImpl()
    suspend fun changePassword(newPassword: String, currentPassword: String, jid: String?): XmppManager.PasswordChangeResult = changePasswordImpl(newPassword, currentPassword, jid)
    suspend fun sendMessage(toJid: String, text: String, replyTarget: ChatMessage? = null): Unit = sendMessageImpl(toJid, text, replyTarget)
    fun markConversationMessagesAsRead(jid: String, isGroupChat: Boolean): Unit = markConversationMessagesAsReadImpl(jid, isGroupChat)
    suspend fun retractMessage(jid: String, isGroupChat: Boolean, stanzaId: String): Boolean = retractMessageImpl(jid, isGroupChat, stanzaId)
    suspend fun correctMessage(peerJid: String, isGroupChat: Boolean, originalStanzaId: String, newText: String): Boolean = correctMessageImpl(peerJid, isGroupChat, originalStanzaId, newText)
    suspend fun uploadAndSendFiles(to: String, files: List<File>, isGroupChat: Boolean, replyTo: ChatMessage?, expectedOwner: String?): Boolean = uploadAndSendFilesImpl(to, files, isGroupChat, replyTo, expectedOwner)
    suspend fun sendViewOnceImage(peerJid: String, sourceFile: File, isGroupChat: Boolean, replyTarget: ChatMessage?, accountJid: String?): Unit = sendViewOnceImageImpl(peerJid, sourceFile, isGroupChat, replyTarget, accountJid)
    suspend fun sendDesignedPost(to: String, document: PostDocument, attachments: List<File>, buttons: List<MessageAction>, isGroup: Boolean, account: String, connection: AbstractXMPPConnection, reply: ChatMessage?): Unit = sendDesignedPostImpl(to, document, attachments, buttons, isGroup, account, connection, reply)
    suspend fun sendActionPost(connection: AbstractXMPPConnection, account: String, chatJid: String, isRoom: Boolean, document: PostDocument, images: List<File>, actions: List<MessageAction>, reply: ChatMessage?): Unit = sendActionPostImpl(connection, account, chatJid, isRoom, document, images, actions, reply)

    companion object {
        const val DEFAULT_MESSAGE_LIMIT = 50
        const val DEFAULT_ARCHIVE_RESULT_CONTEXT_RADIUS = 20
        const val HEALTH_PING_TIMEOUT_MS = ConnectionTiming.REPLY_MS
    }
}
