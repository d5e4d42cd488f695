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

    /** The members' work, once attached (AppModule). */
    @Volatile
    internal var operations: Operations? = null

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
        if (isGroup) normalizeRoomJid(jid) else normalizeUserJid(jid)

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

    fun applySettings(settings: AppSettings) {
        _currentSettings.value = settings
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

    /**
     * The work behind the members below lies in files that build on the handlers and the
     * feature services (XmppManagerRooms.kt, XmppManagerChat.kt …); [XmppManagerOperations]
     * joins them, as [SessionParts] joins the handlers, so this class builds without them.
     */
    internal interface Operations {
        suspend fun changeCurrentAccountPassword(manager: XmppManager, currentPassword: String, newPassword: String, expectedUserJid: String?): PasswordChangeResult
        suspend fun deleteCurrentAccount(manager: XmppManager, currentPassword: String, expectedUserJid: String?): AccountDeletionResult
        fun joinedRoomsJids(manager: XmppManager): StateFlow<List<String>>
        fun getJoinedRoomsJids(manager: XmppManager): Flow<List<String>>
        fun joinedRoomsFlow(manager: XmppManager): Flow<List<JoinedRoom>>
        fun savedRoomsFlow(manager: XmppManager): Flow<List<SavedRoom>>
        fun roomInvitationsFlow(manager: XmppManager): Flow<List<RoomInvitation>>
        fun roomCaptchaChallenge(manager: XmppManager): StateFlow<RoomCaptchaChallenge?>
        fun dismissRoomCaptchaChallenge(manager: XmppManager): Unit
        fun getRoomDirectoryFlow(manager: XmppManager, roomJid: String): Flow<RoomDirectory>
        fun refreshRoomDirectory(manager: XmppManager, roomJid: String): Unit
        fun getOccupantsFlow(manager: XmppManager, roomJid: String): Flow<List<EntityFullJid>>
        fun getOccupantEnterFlow(manager: XmppManager, roomJid: String): Flow<List<EntityFullJid>>
        fun getRoomTypingFlow(manager: XmppManager, roomJid: String): Flow<List<String>>
        fun getRoomVisitLogFlow(manager: XmppManager, roomJid: String): Flow<List<RoomVisitEvent>>
        suspend fun getRoomDetails(manager: XmppManager, roomJid: String): DiscoveredRoom?
        suspend fun getRoomOccupantsCount(manager: XmppManager, roomJid: String): Int
        suspend fun getRoomOccupantList(manager: XmppManager, roomJid: String): List<String>
        suspend fun getRoomOccupants(manager: XmppManager, roomJid: String): List<String>
        suspend fun getRoomPhoto(manager: XmppManager, roomJid: String): ByteArray?
        fun peekRoomPhoto(manager: XmppManager, roomJid: String): ByteArray?
        suspend fun updateRoomPhoto(manager: XmppManager, roomJid: String, jpeg: ByteArray): Boolean
        fun resolveUserJid(manager: XmppManager, handle: String): String
        suspend fun joinRoom(manager: XmppManager, roomJid: String, nickname: String?, password: String?): String
        suspend fun leaveRoom(manager: XmppManager, roomJid: String): Boolean
        suspend fun createRoom(manager: XmppManager, roomJid: String, nickname: String): String
        suspend fun destroyRoom(manager: XmppManager, roomJid: String, reason: String?): Unit
        suspend fun acceptRoomInvitation(manager: XmppManager, invitation: RoomInvitation, nickname: String?, password: String?): String
        suspend fun declineRoomInvitation(manager: XmppManager, invitation: RoomInvitation): Unit
        suspend fun saveRoom(manager: XmppManager, roomJid: String, roomName: String?): Unit
        suspend fun removeSavedRoom(manager: XmppManager, roomJid: String): Unit
        suspend fun inviteToRoom(manager: XmppManager, roomJid: String, userJid: String, reason: String?): Boolean
        suspend fun inviteMember(manager: XmppManager, roomJid: String, userJid: String): Unit
        suspend fun changeNickname(manager: XmppManager, roomJid: String, nickname: String): Boolean
        suspend fun kickParticipant(manager: XmppManager, roomJid: String, nickname: String, reason: String?): Boolean
        suspend fun banParticipant(manager: XmppManager, roomJid: String, bareJid: String, reason: String?): Boolean
        suspend fun unbanParticipant(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun muteParticipant(manager: XmppManager, roomJid: String, nickname: String): Boolean
        suspend fun unmuteParticipant(manager: XmppManager, roomJid: String, nickname: String): Boolean
        suspend fun grantAdmin(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun revokeAdmin(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun grantMembership(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun revokeMembership(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun grantOwnership(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun revokeOwnership(manager: XmppManager, roomJid: String, bareJid: String): Boolean
        suspend fun updateRoomSubject(manager: XmppManager, roomJid: String, subject: String): Unit
        suspend fun getRoomConfigurationForm(manager: XmppManager, roomJid: String): DataForm?
        suspend fun sendRoomConfigurationForm(manager: XmppManager, roomJid: String, baseForm: DataForm, filledForm: FillableForm, clearedMultiFields: Set<String>): Unit
        suspend fun getRoomPrimaryOwnership(manager: XmppManager, roomJid: String): RoomOwnerIq?
        suspend fun clearRoomPrimaryOwnership(manager: XmppManager, roomJid: String): Boolean
        suspend fun transferRoomPrimaryOwnership(manager: XmppManager, roomJid: String, newOwner: String): Boolean
        suspend fun getRoomListAudit(manager: XmppManager, roomJid: String, before: Long?): RoomListAuditIq
        suspend fun getRoomVisitors(manager: XmppManager, roomJid: String): RoomVisitorsIq
        suspend fun getRoomAnnouncements(manager: XmppManager, roomJid: String): RoomAnnouncementIq
        suspend fun createRoomAnnouncement(manager: XmppManager, roomJid: String, title: String, body: String, audience: String, hours: Int): RoomAnnouncementIq
        suspend fun deleteRoomAnnouncement(manager: XmppManager, roomJid: String, id: String): RoomAnnouncementIq
        suspend fun markRoomAnnouncementRead(manager: XmppManager, roomJid: String, id: String): RoomAnnouncementIq
        suspend fun getRoomPreference(manager: XmppManager, roomJid: String): RoomPreference
        suspend fun setRoomAutoJoin(manager: XmppManager, roomJid: String, autoJoin: Boolean): Unit
        suspend fun setRoomNickname(manager: XmppManager, roomJid: String, nickname: String): Unit
        fun messagesFlow(manager: XmppManager): Flow<Unit>
        fun observeContactMediaChanges(manager: XmppManager): Flow<Unit>
        fun openChatsFlow(manager: XmppManager): Flow<List<OpenChatThread>>
        fun unreadCountsFlow(manager: XmppManager, owner: String): Flow<Map<String, Int>>
        suspend fun sendGroupMessage(manager: XmppManager, groupJid: String, text: String, replyTarget: ChatMessage?): Unit
        fun sendChatState(manager: XmppManager, jid: String, state: ChatState, isGroupChat: Boolean): Unit
        fun getChatStateFlow(manager: XmppManager, jid: String): Flow<ChatState>
        fun fetchMamHistory(manager: XmppManager, jid: String, isGroupChat: Boolean, beforeStanzaId: String?): Unit
        fun requestFullMamSync(manager: XmppManager, jid: String, isGroupChat: Boolean): Unit
        fun retryOutgoingMessage(manager: XmppManager, id: Long): Unit
        suspend fun getVisibleMessages(manager: XmppManager, jid: String, limit: Int): List<ChatMessage>
        fun getRecentMessages(manager: XmppManager, jid: String, isGroupChat: Boolean, limit: Int): Flow<List<ChatMessage>>
        suspend fun getMessageContext(manager: XmppManager, jid: String, isGroupChat: Boolean, messageId: Long, anchor: ChatMessage?): Flow<List<ChatMessage>>?
        suspend fun getVisibleMessageWindow(manager: XmppManager, jid: String, messageId: Long, radius: Int): List<ChatMessage>?
        suspend fun getLatestVisibleMessageKey(manager: XmppManager, jid: String): Pair<Long, Long>?
        fun requestMoreMessages(manager: XmppManager, id: Long?): Flow<List<ChatMessage>>
        suspend fun moderateMessage(manager: XmppManager, roomJid: String, stanzaId: String): Boolean
        suspend fun clearAllChats(manager: XmppManager): Boolean
        suspend fun clearLocalRoomConversation(manager: XmppManager, roomJid: String): Unit
        suspend fun purgePrivateConversation(manager: XmppManager, contactJid: String): Unit
        suspend fun resolveSearchResult(manager: XmppManager, message: ChatMessage): ChatMessage?
        suspend fun resolveConversationSearchHit(manager: XmppManager, owner: String, hit: ConversationSearchHit, jid: String, isGroupChat: Boolean): ChatMessage?
        suspend fun prepareArchiveSearch(manager: XmppManager, jid: String, isGroupChat: Boolean): Int
        suspend fun searchAccountMessages(manager: XmppManager, query: String, before: ChatMessage?, after: ChatMessage?): XmppManager.MessageSearchPage
        suspend fun getContactMediaCandidatesPage(manager: XmppManager, jid: String, beforeTimestamp: Long, beforeId: Long, limit: Int, query: String, newer: Boolean, inclusive: Boolean, forceAccountBare: String?, mediaKind: String): List<ChatMessage>
        suspend fun getGalleryMessagesByIds(manager: XmppManager, jid: String, ids: List<Long>, owner: String): List<ChatMessage>
        suspend fun loadContactMedia(manager: XmppManager, jid: String, owner: String?): List<ChatMessage>
        fun rosterFlow(manager: XmppManager): Flow<List<Contact>>
        fun subscriptionRequests(manager: XmppManager): StateFlow<List<Jid>>
        fun getContact(manager: XmppManager, jid: String): Contact?
        fun addContact(manager: XmppManager, jid: String?, name: String?): Unit
        fun removeContact(manager: XmppManager, jid: String): Unit
        fun requestContactSubscription(manager: XmppManager, jid: String, name: String?): Unit
        fun acceptSubscription(manager: XmppManager, jid: Jid): Unit
        fun rejectSubscription(manager: XmppManager, jid: Jid): Unit
        suspend fun updateMyProfile(manager: XmppManager, nickname: String?, bio: String?, newAvatarBytes: ByteArray?, removeAvatar: Boolean): Boolean
        fun blockUser(manager: XmppManager, jid: String): Unit
        fun unblockUser(manager: XmppManager, jid: String): Unit
        suspend fun getBlockedJids(manager: XmppManager): Set<String>
        fun refreshBlockState(manager: XmppManager): Unit
        fun isUploading(manager: XmppManager): StateFlow<Boolean>
        fun uploadError(manager: XmppManager): StateFlow<String?>
        fun uploadProgress(manager: XmppManager): StateFlow<Float>
        fun pendingUploads(manager: XmppManager): StateFlow<Int>
        fun clearUploadError(manager: XmppManager): Unit
        fun cancelMediaUploads(manager: XmppManager): Unit
        suspend fun sendRemoteSticker(manager: XmppManager, to: String, url: String, packName: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit
        suspend fun sendRemoteKlipyGif(manager: XmppManager, to: String, url: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit
        suspend fun uploadSceneAsset(manager: XmppManager, file: File, owner: String): String
        suspend fun consumeViewOnceLocally(manager: XmppManager, message: ChatMessage): Boolean
        fun flashesFlow(manager: XmppManager, owner: String): Flow<List<FlashPost>>
        suspend fun publishFlash(manager: XmppManager, type: FlashContentType, text: String?, mediaFile: File?, mimeType: String?, accentColor: Long, privacy: FlashPrivacy, chosenJids: Set<String>): Result<FlashPost>
        fun markFlashSeen(manager: XmppManager, post: FlashPost): Unit
        suspend fun retryFlash(manager: XmppManager, post: FlashPost): Result<FlashPost>
        suspend fun deleteFlash(manager: XmppManager, post: FlashPost): Unit
        fun getFlashViewReceiptsFlow(manager: XmppManager, flashId: String): Flow<List<FlashViewReceipt>>
        suspend fun publishRoomFlashMedia(manager: XmppManager, room: String, id: String, kind: String, body: String, media: File?, mime: String, color: String, viewers: List<String>): RoomFlashIq
        fun scenes(manager: XmppManager): SceneRepository
        fun messageActionNavigation(manager: XmppManager): SharedFlow<ActionNavigation>
        fun openMessageActionPage(manager: XmppManager, owner: String, page: ActionPage): Unit
        fun openMessageActionCatalog(manager: XmppManager, owner: String, target: ActionTarget.Catalog): Unit
        suspend fun canManageRoomGame(manager: XmppManager, game: RoomGame, account: String?): Boolean
        suspend fun getSuggestedRoomsAdmin(manager: XmppManager): List<SuggestedRoom>
        suspend fun getSuggestedRoomsAccess(manager: XmppManager): SuggestionAccess?
        suspend fun getSuggestionsStyle(manager: XmppManager): SuggestionStyle
        suspend fun getSuggestionsPricing(manager: XmppManager): SuggestionPricing
        suspend fun sendPlatformAnnouncement(manager: XmppManager, type: AnnouncementType, text: String, durationMs: Long, room: String?, startsInMs: Long?, buttons: List<MessageAction>, account: String): Boolean
        suspend fun preparePublicPost(manager: XmppManager, document: PostDocument, files: List<File>, actions: List<MessageAction>, author: String, connection: AbstractXMPPConnection): String
        suspend fun queryAudioRoomsSupport(manager: XmppManager): Result<Boolean>
        suspend fun queryChessSupport(manager: XmppManager): Result<Boolean>
        suspend fun requestRoomInvites(manager: XmppManager): Result<RoomInvitesIq>
        fun refreshServerServiceDiscovery(manager: XmppManager): Unit
        suspend fun changePassword(manager: XmppManager, newPassword: String, currentPassword: String, jid: String?): XmppManager.PasswordChangeResult
        suspend fun sendMessage(manager: XmppManager, toJid: String, text: String, replyTarget: ChatMessage?): Unit
        fun markConversationMessagesAsRead(manager: XmppManager, jid: String, isGroupChat: Boolean): Unit
        suspend fun retractMessage(manager: XmppManager, jid: String, isGroupChat: Boolean, stanzaId: String): Boolean
        suspend fun correctMessage(manager: XmppManager, peerJid: String, isGroupChat: Boolean, originalStanzaId: String, newText: String): Boolean
        suspend fun uploadAndSendFiles(manager: XmppManager, to: String, files: List<File>, isGroupChat: Boolean, replyTo: ChatMessage?, expectedOwner: String?): Boolean
        suspend fun sendViewOnceImage(manager: XmppManager, peerJid: String, sourceFile: File, isGroupChat: Boolean, replyTarget: ChatMessage?, accountJid: String?): Unit
        suspend fun sendDesignedPost(manager: XmppManager, to: String, document: PostDocument, attachments: List<File>, buttons: List<MessageAction>, isGroup: Boolean, account: String, connection: AbstractXMPPConnection, reply: ChatMessage?): Unit
        suspend fun sendActionPost(manager: XmppManager, connection: AbstractXMPPConnection, account: String, chatJid: String, isRoom: Boolean, document: PostDocument, images: List<File>, actions: List<MessageAction>, reply: ChatMessage?): Unit
    }

    private val ops: Operations get() = checkNotNull(operations) { "operations_not_attached" }

    /** Changes the signed-in account's password after checking [currentPassword]. */
    suspend fun changeCurrentAccountPassword(currentPassword: String, newPassword: String, expectedUserJid: String? = null): PasswordChangeResult =
        ops.changeCurrentAccountPassword(this, currentPassword, newPassword, expectedUserJid)

    /** Deletes the signed-in account on its server and its data here. */
    suspend fun deleteCurrentAccount(currentPassword: String, expectedUserJid: String?): AccountDeletionResult =
        ops.deleteCurrentAccount(this, currentPassword, expectedUserJid)

    internal suspend fun sendPlatformAnnouncement(review: AnnouncementReview): Boolean =
        sendPlatformAnnouncement(review.type, review.text, review.durationMs, review.room, review.startsInMs, review.buttons, review.account)

    val joinedRoomsJids: StateFlow<List<String>> get() = ops.joinedRoomsJids(this)
    fun getJoinedRoomsJids(): Flow<List<String>> = ops.getJoinedRoomsJids(this)
    val joinedRoomsFlow: Flow<List<JoinedRoom>> get() = ops.joinedRoomsFlow(this)
    val savedRoomsFlow: Flow<List<SavedRoom>> get() = ops.savedRoomsFlow(this)
    val roomInvitationsFlow: Flow<List<RoomInvitation>> get() = ops.roomInvitationsFlow(this)
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> get() = ops.roomCaptchaChallenge(this)
    fun dismissRoomCaptchaChallenge(): Unit = ops.dismissRoomCaptchaChallenge(this)
    fun getRoomDirectoryFlow(roomJid: String): Flow<RoomDirectory> = ops.getRoomDirectoryFlow(this, roomJid)
    fun refreshRoomDirectory(roomJid: String): Unit = ops.refreshRoomDirectory(this, roomJid)
    fun getOccupantsFlow(roomJid: String): Flow<List<EntityFullJid>> = ops.getOccupantsFlow(this, roomJid)
    fun getOccupantEnterFlow(roomJid: String): Flow<List<EntityFullJid>> = ops.getOccupantEnterFlow(this, roomJid)
    fun getRoomTypingFlow(roomJid: String): Flow<List<String>> = ops.getRoomTypingFlow(this, roomJid)
    fun getRoomVisitLogFlow(roomJid: String): Flow<List<RoomVisitEvent>> = ops.getRoomVisitLogFlow(this, roomJid)
    suspend fun getRoomDetails(roomJid: String): DiscoveredRoom? = ops.getRoomDetails(this, roomJid)
    suspend fun getRoomOccupantsCount(roomJid: String): Int = ops.getRoomOccupantsCount(this, roomJid)
    suspend fun getRoomOccupantList(roomJid: String): List<String> = ops.getRoomOccupantList(this, roomJid)
    suspend fun getRoomOccupants(roomJid: String): List<String> = ops.getRoomOccupants(this, roomJid)
    suspend fun getRoomPhoto(roomJid: String): ByteArray? = ops.getRoomPhoto(this, roomJid)
    fun peekRoomPhoto(roomJid: String): ByteArray? = ops.peekRoomPhoto(this, roomJid)
    suspend fun updateRoomPhoto(roomJid: String, jpeg: ByteArray): Boolean = ops.updateRoomPhoto(this, roomJid, jpeg)
    fun resolveUserJid(handle: String): String = ops.resolveUserJid(this, handle)
    suspend fun joinRoom(roomJid: String, nickname: String?, password: String?): String = ops.joinRoom(this, roomJid, nickname, password)
    suspend fun leaveRoom(roomJid: String): Boolean = ops.leaveRoom(this, roomJid)
    suspend fun createRoom(roomJid: String, nickname: String): String = ops.createRoom(this, roomJid, nickname)
    suspend fun destroyRoom(roomJid: String, reason: String?): Unit = ops.destroyRoom(this, roomJid, reason)
    suspend fun acceptRoomInvitation(invitation: RoomInvitation, nickname: String?, password: String?): String = ops.acceptRoomInvitation(this, invitation, nickname, password)
    suspend fun declineRoomInvitation(invitation: RoomInvitation): Unit = ops.declineRoomInvitation(this, invitation)
    suspend fun saveRoom(roomJid: String, roomName: String?): Unit = ops.saveRoom(this, roomJid, roomName)
    suspend fun removeSavedRoom(roomJid: String): Unit = ops.removeSavedRoom(this, roomJid)
    suspend fun inviteToRoom(roomJid: String, userJid: String, reason: String? = null): Boolean = ops.inviteToRoom(this, roomJid, userJid, reason)
    suspend fun inviteMember(roomJid: String, userJid: String): Unit = ops.inviteMember(this, roomJid, userJid)
    suspend fun changeNickname(roomJid: String, nickname: String): Boolean = ops.changeNickname(this, roomJid, nickname)
    suspend fun kickParticipant(roomJid: String, nickname: String, reason: String? = null): Boolean = ops.kickParticipant(this, roomJid, nickname, reason)
    suspend fun banParticipant(roomJid: String, bareJid: String, reason: String? = null): Boolean = ops.banParticipant(this, roomJid, bareJid, reason)
    suspend fun unbanParticipant(roomJid: String, bareJid: String): Boolean = ops.unbanParticipant(this, roomJid, bareJid)
    suspend fun muteParticipant(roomJid: String, nickname: String): Boolean = ops.muteParticipant(this, roomJid, nickname)
    suspend fun unmuteParticipant(roomJid: String, nickname: String): Boolean = ops.unmuteParticipant(this, roomJid, nickname)
    suspend fun grantAdmin(roomJid: String, bareJid: String): Boolean = ops.grantAdmin(this, roomJid, bareJid)
    suspend fun revokeAdmin(roomJid: String, bareJid: String): Boolean = ops.revokeAdmin(this, roomJid, bareJid)
    suspend fun grantMembership(roomJid: String, bareJid: String): Boolean = ops.grantMembership(this, roomJid, bareJid)
    suspend fun revokeMembership(roomJid: String, bareJid: String): Boolean = ops.revokeMembership(this, roomJid, bareJid)
    suspend fun grantOwnership(roomJid: String, bareJid: String): Boolean = ops.grantOwnership(this, roomJid, bareJid)
    suspend fun revokeOwnership(roomJid: String, bareJid: String): Boolean = ops.revokeOwnership(this, roomJid, bareJid)
    suspend fun updateRoomSubject(roomJid: String, subject: String): Unit = ops.updateRoomSubject(this, roomJid, subject)
    suspend fun getRoomConfigurationForm(roomJid: String): DataForm? = ops.getRoomConfigurationForm(this, roomJid)
    suspend fun sendRoomConfigurationForm(roomJid: String, baseForm: DataForm, filledForm: FillableForm, clearedMultiFields: Set<String>): Unit = ops.sendRoomConfigurationForm(this, roomJid, baseForm, filledForm, clearedMultiFields)
    internal suspend fun getRoomPrimaryOwnership(roomJid: String): RoomOwnerIq? = ops.getRoomPrimaryOwnership(this, roomJid)
    suspend fun clearRoomPrimaryOwnership(roomJid: String): Boolean = ops.clearRoomPrimaryOwnership(this, roomJid)
    suspend fun transferRoomPrimaryOwnership(roomJid: String, newOwner: String): Boolean = ops.transferRoomPrimaryOwnership(this, roomJid, newOwner)
    suspend fun getRoomListAudit(roomJid: String, before: Long?): RoomListAuditIq = ops.getRoomListAudit(this, roomJid, before)
    suspend fun getRoomVisitors(roomJid: String): RoomVisitorsIq = ops.getRoomVisitors(this, roomJid)
    suspend fun getRoomAnnouncements(roomJid: String): RoomAnnouncementIq = ops.getRoomAnnouncements(this, roomJid)
    suspend fun createRoomAnnouncement(roomJid: String, title: String, body: String, audience: String, hours: Int): RoomAnnouncementIq = ops.createRoomAnnouncement(this, roomJid, title, body, audience, hours)
    suspend fun deleteRoomAnnouncement(roomJid: String, id: String): RoomAnnouncementIq = ops.deleteRoomAnnouncement(this, roomJid, id)
    suspend fun markRoomAnnouncementRead(roomJid: String, id: String): RoomAnnouncementIq = ops.markRoomAnnouncementRead(this, roomJid, id)
    suspend fun getRoomPreference(roomJid: String): RoomPreference = ops.getRoomPreference(this, roomJid)
    suspend fun setRoomAutoJoin(roomJid: String, autoJoin: Boolean): Unit = ops.setRoomAutoJoin(this, roomJid, autoJoin)
    suspend fun setRoomNickname(roomJid: String, nickname: String): Unit = ops.setRoomNickname(this, roomJid, nickname)
    val messagesFlow: Flow<Unit> get() = ops.messagesFlow(this)
    fun observeContactMediaChanges(): Flow<Unit> = ops.observeContactMediaChanges(this)
    val openChatsFlow: Flow<List<OpenChatThread>> get() = ops.openChatsFlow(this)
    fun unreadCountsFlow(owner: String): Flow<Map<String, Int>> = ops.unreadCountsFlow(this, owner)
    suspend fun sendGroupMessage(groupJid: String, text: String, replyTarget: ChatMessage? = null): Unit = ops.sendGroupMessage(this, groupJid, text, replyTarget)
    fun sendChatState(jid: String, state: ChatState, isGroupChat: Boolean): Unit = ops.sendChatState(this, jid, state, isGroupChat)
    fun getChatStateFlow(jid: String): Flow<ChatState> = ops.getChatStateFlow(this, jid)
    fun fetchMamHistory(jid: String, isGroupChat: Boolean, beforeStanzaId: String? = null): Unit = ops.fetchMamHistory(this, jid, isGroupChat, beforeStanzaId)
    fun requestFullMamSync(jid: String, isGroupChat: Boolean): Unit = ops.requestFullMamSync(this, jid, isGroupChat)
    fun retryOutgoingMessage(id: Long): Unit = ops.retryOutgoingMessage(this, id)
    suspend fun getVisibleMessages(jid: String, limit: Int): List<ChatMessage> = ops.getVisibleMessages(this, jid, limit)
    fun getRecentMessages(jid: String, isGroupChat: Boolean, limit: Int): Flow<List<ChatMessage>> = ops.getRecentMessages(this, jid, isGroupChat, limit)
    suspend fun getMessageContext(jid: String, isGroupChat: Boolean, messageId: Long, anchor: ChatMessage? = null): Flow<List<ChatMessage>>? = ops.getMessageContext(this, jid, isGroupChat, messageId, anchor)
    suspend fun getVisibleMessageWindow(jid: String, messageId: Long, radius: Int): List<ChatMessage>? = ops.getVisibleMessageWindow(this, jid, messageId, radius)
    suspend fun getLatestVisibleMessageKey(jid: String): Pair<Long, Long>? = ops.getLatestVisibleMessageKey(this, jid)
    fun requestMoreMessages(id: Long?): Flow<List<ChatMessage>> = ops.requestMoreMessages(this, id)
    suspend fun moderateMessage(roomJid: String, stanzaId: String): Boolean = ops.moderateMessage(this, roomJid, stanzaId)
    suspend fun clearAllChats(): Boolean = ops.clearAllChats(this)
    suspend fun clearLocalRoomConversation(roomJid: String): Unit = ops.clearLocalRoomConversation(this, roomJid)
    suspend fun purgePrivateConversation(contactJid: String): Unit = ops.purgePrivateConversation(this, contactJid)
    suspend fun resolveSearchResult(message: ChatMessage): ChatMessage? = ops.resolveSearchResult(this, message)
    suspend fun resolveConversationSearchHit(owner: String, hit: ConversationSearchHit, jid: String, isGroupChat: Boolean): ChatMessage? = ops.resolveConversationSearchHit(this, owner, hit, jid, isGroupChat)
    suspend fun prepareArchiveSearch(jid: String, isGroupChat: Boolean): Int = ops.prepareArchiveSearch(this, jid, isGroupChat)
    suspend fun searchAccountMessages(query: String, before: ChatMessage?, after: ChatMessage?): XmppManager.MessageSearchPage = ops.searchAccountMessages(this, query, before, after)
    suspend fun getContactMediaCandidatesPage(jid: String, beforeTimestamp: Long = Long.MAX_VALUE, beforeId: Long = Long.MAX_VALUE, limit: Int, query: String = "", newer: Boolean = false, inclusive: Boolean = false, forceAccountBare: String? = null, mediaKind: String = "ALL"): List<ChatMessage> = ops.getContactMediaCandidatesPage(this, jid, beforeTimestamp, beforeId, limit, query, newer, inclusive, forceAccountBare, mediaKind)
    suspend fun getGalleryMessagesByIds(jid: String, ids: List<Long>, owner: String): List<ChatMessage> = ops.getGalleryMessagesByIds(this, jid, ids, owner)
    suspend fun loadContactMedia(jid: String, owner: String?): List<ChatMessage> = ops.loadContactMedia(this, jid, owner)
    val rosterFlow: Flow<List<Contact>> get() = ops.rosterFlow(this)
    val subscriptionRequests: StateFlow<List<Jid>> get() = ops.subscriptionRequests(this)
    fun getContact(jid: String): Contact? = ops.getContact(this, jid)
    fun addContact(jid: String?, name: String?): Unit = ops.addContact(this, jid, name)
    fun removeContact(jid: String): Unit = ops.removeContact(this, jid)
    fun requestContactSubscription(jid: String, name: String?): Unit = ops.requestContactSubscription(this, jid, name)
    fun acceptSubscription(jid: Jid): Unit = ops.acceptSubscription(this, jid)
    fun rejectSubscription(jid: Jid): Unit = ops.rejectSubscription(this, jid)
    suspend fun updateMyProfile(nickname: String?, bio: String?, newAvatarBytes: ByteArray? = null, removeAvatar: Boolean = false): Boolean = ops.updateMyProfile(this, nickname, bio, newAvatarBytes, removeAvatar)
    fun blockUser(jid: String): Unit = ops.blockUser(this, jid)
    fun unblockUser(jid: String): Unit = ops.unblockUser(this, jid)
    suspend fun getBlockedJids(): Set<String> = ops.getBlockedJids(this)
    fun refreshBlockState(): Unit = ops.refreshBlockState(this)
    val isUploading: StateFlow<Boolean> get() = ops.isUploading(this)
    val uploadError: StateFlow<String?> get() = ops.uploadError(this)
    val uploadProgress: StateFlow<Float> get() = ops.uploadProgress(this)
    val pendingUploads: StateFlow<Int> get() = ops.pendingUploads(this)
    fun clearUploadError(): Unit = ops.clearUploadError(this)
    fun cancelMediaUploads(): Unit = ops.cancelMediaUploads(this)
    suspend fun sendRemoteSticker(to: String, url: String, packName: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit = ops.sendRemoteSticker(this, to, url, packName, isGroupChat, replyTo)
    suspend fun sendRemoteKlipyGif(to: String, url: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit = ops.sendRemoteKlipyGif(this, to, url, isGroupChat, replyTo)
    suspend fun uploadSceneAsset(file: File, owner: String): String = ops.uploadSceneAsset(this, file, owner)
    suspend fun consumeViewOnceLocally(message: ChatMessage): Boolean = ops.consumeViewOnceLocally(this, message)
    fun flashesFlow(owner: String): Flow<List<FlashPost>> = ops.flashesFlow(this, owner)
    suspend fun publishFlash(type: FlashContentType, text: String?, mediaFile: File?, mimeType: String?, accentColor: Long, privacy: FlashPrivacy, chosenJids: Set<String>): Result<FlashPost> = ops.publishFlash(this, type, text, mediaFile, mimeType, accentColor, privacy, chosenJids)
    fun markFlashSeen(post: FlashPost): Unit = ops.markFlashSeen(this, post)
    suspend fun retryFlash(post: FlashPost): Result<FlashPost> = ops.retryFlash(this, post)
    suspend fun deleteFlash(post: FlashPost): Unit = ops.deleteFlash(this, post)
    fun getFlashViewReceiptsFlow(flashId: String): Flow<List<FlashViewReceipt>> = ops.getFlashViewReceiptsFlow(this, flashId)
    suspend fun publishRoomFlashMedia(room: String, id: String, kind: String, body: String, media: File?, mime: String, color: String, viewers: List<String>): RoomFlashIq = ops.publishRoomFlashMedia(this, room, id, kind, body, media, mime, color, viewers)
    val scenes: SceneRepository get() = ops.scenes(this)
    val messageActionNavigation: SharedFlow<ActionNavigation> get() = ops.messageActionNavigation(this)
    fun openMessageActionPage(owner: String, page: ActionPage): Unit = ops.openMessageActionPage(this, owner, page)
    fun openMessageActionCatalog(owner: String, target: ActionTarget.Catalog): Unit = ops.openMessageActionCatalog(this, owner, target)
    suspend fun canManageRoomGame(game: RoomGame, account: String?): Boolean = ops.canManageRoomGame(this, game, account)
    suspend fun getSuggestedRoomsAdmin(): List<SuggestedRoom> = ops.getSuggestedRoomsAdmin(this)
    suspend fun getSuggestedRoomsAccess(): SuggestionAccess? = ops.getSuggestedRoomsAccess(this)
    suspend fun getSuggestionsStyle(): SuggestionStyle = ops.getSuggestionsStyle(this)
    suspend fun getSuggestionsPricing(): SuggestionPricing = ops.getSuggestionsPricing(this)
    suspend fun sendPlatformAnnouncement(type: AnnouncementType, text: String, durationMs: Long, room: String?, startsInMs: Long?, buttons: List<MessageAction>, account: String): Boolean = ops.sendPlatformAnnouncement(this, type, text, durationMs, room, startsInMs, buttons, account)
    suspend fun preparePublicPost(document: PostDocument, files: List<File>, actions: List<MessageAction>, author: String, connection: AbstractXMPPConnection): String = ops.preparePublicPost(this, document, files, actions, author, connection)
    suspend fun queryAudioRoomsSupport(): Result<Boolean> = ops.queryAudioRoomsSupport(this)
    suspend fun queryChessSupport(): Result<Boolean> = ops.queryChessSupport(this)
    suspend fun requestRoomInvites(): Result<RoomInvitesIq> = ops.requestRoomInvites(this)
    fun refreshServerServiceDiscovery(): Unit = ops.refreshServerServiceDiscovery(this)
    suspend fun changePassword(newPassword: String, currentPassword: String, jid: String?): XmppManager.PasswordChangeResult = ops.changePassword(this, newPassword, currentPassword, jid)
    suspend fun sendMessage(toJid: String, text: String, replyTarget: ChatMessage? = null): Unit = ops.sendMessage(this, toJid, text, replyTarget)
    fun markConversationMessagesAsRead(jid: String, isGroupChat: Boolean): Unit = ops.markConversationMessagesAsRead(this, jid, isGroupChat)
    suspend fun retractMessage(jid: String, isGroupChat: Boolean, stanzaId: String): Boolean = ops.retractMessage(this, jid, isGroupChat, stanzaId)
    suspend fun correctMessage(peerJid: String, isGroupChat: Boolean, originalStanzaId: String, newText: String): Boolean = ops.correctMessage(this, peerJid, isGroupChat, originalStanzaId, newText)
    suspend fun uploadAndSendFiles(to: String, files: List<File>, isGroupChat: Boolean, replyTo: ChatMessage?, expectedOwner: String?): Boolean = ops.uploadAndSendFiles(this, to, files, isGroupChat, replyTo, expectedOwner)
    suspend fun sendViewOnceImage(peerJid: String, sourceFile: File, isGroupChat: Boolean, replyTarget: ChatMessage?, accountJid: String?): Unit = ops.sendViewOnceImage(this, peerJid, sourceFile, isGroupChat, replyTarget, accountJid)
    suspend fun sendDesignedPost(to: String, document: PostDocument, attachments: List<File>, buttons: List<MessageAction>, isGroup: Boolean, account: String, connection: AbstractXMPPConnection, reply: ChatMessage?): Unit = ops.sendDesignedPost(this, to, document, attachments, buttons, isGroup, account, connection, reply)
    suspend fun sendActionPost(connection: AbstractXMPPConnection, account: String, chatJid: String, isRoom: Boolean, document: PostDocument, images: List<File>, actions: List<MessageAction>, reply: ChatMessage?): Unit = ops.sendActionPost(this, connection, account, chatJid, isRoom, document, images, actions, reply)

    companion object {
        const val DEFAULT_MESSAGE_LIMIT = 50
        const val DEFAULT_ARCHIVE_RESULT_CONTEXT_RADIUS = 20
        const val HEALTH_PING_TIMEOUT_MS = ConnectionTiming.REPLY_MS
    }
}
