/*
 * Receives out-of-band announcement messages on an XMPP connection, filters them and publishes the
 * live notices as a StateFlow for display. setupAnnouncementListener sends non-error messages to
 * processSpecialMessage. That method checks the sender, parses the announcement extension and
 * derives type, text and timing. It claims paid events once per account in shared preferences and
 * drops replayed stanzas before pushAnnouncement queues the notice. Each non-VIP notice gets its
 * own dismissal coroutine, while VIP notices run one at a time on a single timer chained through
 * dismissAnnouncement and checkNextVip. Error replies complete the deferreds from
 * trackAnnouncement with false.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.AppDefaults
import android.content.Context
import biz.selvitia.app.R
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.features.messageactions.MessageActions
import biz.selvitia.app.features.messageactions.post.PublicPost
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.xml.namespace.QName
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment

/**
 * Announcement / server-notice out-of-band message handler.
 */
@Suppress("DEPRECATION")
class XmppAnnouncementHandler(
    context: Context,
    scope: CoroutineScope,
    private val getAppSettings: () -> AppSettings
) : XmppBaseHandler(context, scope) {

    // Connection the stanza listener is currently registered on.
    private var listenerConnection: AbstractXMPPConnection? = null

    /**
     * Holds at most 32 notices in arrival order; it is changed through update, or cleared when the
     * connection changes.
     */
    private val _announcements = MutableStateFlow<List<ServerAnnouncement>>(emptyList())
    val announcements: StateFlow<List<ServerAnnouncement>> = _announcements.asStateFlow()

    // Persisted "account:eventId" keys of paid events already handled, with the time they were claimed.
    private val seenPaidEventsPrefs by lazy {
        context.getSharedPreferences("paid_announcement_events", Context.MODE_PRIVATE)
    }

    /**
     * Guards seenNoticeIds and the connection check, so deduplication, pushing and clearing on
     * connection change never interleave.
     */
    private val eventLock = Any()
    /**
     * Keys are "sender:stanzaId"; insertion order lets trimming remove the oldest key first.
     */
    private val seenNoticeIds = LinkedHashSet<String>()

    // Single-owner VIP queue (sequential display) — reset on connection change.
    private var vipTimerJob: Job? = null

    /**
     * Cancels any running VIP timer and starts one for the first VIP still listed, so VIPs show
     * one after another; if no VIP is left, no timer runs.
     */
    private fun checkNextVip() {
        vipTimerJob?.cancel()
        val nextVip = _announcements.value.firstOrNull { it.type == AnnouncementType.VIP }
        if (nextVip != null) startVipTimer(nextVip)
    }

    /**
     * Pending announcement sends keyed by stanza id; completed with `false` when the
     * server answers with an error.
     */
    private val pendingAnnouncements = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()

    /**
     * Claims a paid event for the given account. Returns `true` when the event is new (or the
     * account is unknown), `false` when it was already claimed or could not be stored.
     */
    private fun claimPaidEvent(eventId: String, accountJid: String?): Boolean {
        // Without an account there is no key to claim under, so the event counts as new and
        // nothing is stored.
        if (accountJid == null) return true
        val stamp = "$accountJid:$eventId"
        val now = System.currentTimeMillis()
        // The check and the write happen in one synchronized block, so two concurrent deliveries
        // of the same event cannot both claim it through this instance.
        synchronized(seenPaidEventsPrefs) {
            if (seenPaidEventsPrefs.contains(stamp)) return false
            val editor = seenPaidEventsPrefs.edit()
            // Pruning runs only once 500 or more entries are stored.
            if (seenPaidEventsPrefs.all.size >= 500) {
                // Drop entries older than 30 days; if still full, drop the 100 oldest.
                val cutoff = now - 30L * 24 * 60 * 60 * 1000
                // The cutoff is 30 days, or 2,592,000,000 ms, before now. Entries whose value is
                // not a Long are skipped by mapNotNull and never pruned here.
                val stale = seenPaidEventsPrefs.all.entries.mapNotNull { (k, v) ->
                    (v as? Long)?.let { k to it }
                }.filter { it.second < cutoff }
                stale.forEach { editor.remove(it.first) }
                if (seenPaidEventsPrefs.all.size - stale.size >= 500) {
                    seenPaidEventsPrefs.all.entries.mapNotNull { (k, v) ->
                        (v as? Long)?.let { k to it }
                    }.filter { it.second >= cutoff }.sortedBy { it.second }.take(100).forEach { editor.remove(it.first) }
                }
            }
            // If commit reports a failed write, the method returns false and the caller drops the
            // event.
            editor.putLong(stamp, now)
            // Synchronous commit so the claim is stored before the event is acted on.
            return editor.commit()
        }
    }

    /**
     * Parses an announcement from a trusted sender and queues it, unless it belongs to a stale
     * connection, was already seen, or is an already claimed paid event.
     */
    fun processSpecialMessage(message: Message, expectedConnection: AbstractXMPPConnection? = getConnection()) {
        // The listener passes the connection it captured; the default is read at call time.
        val appSettings = getAppSettings()
        // The same domain feeds the sender trust check, the paid-event check and post decoding.
        val appDomain = appSettings.host.substringBefore(':').ifBlank { "messenger.example" }

        val fromBare = message.from?.toString() ?: ""
        // Untrusted senders are dropped before any parsing.
        if (!isTrustedAnnouncementSender(fromBare, appDomain)) return

        val annExt = findAnnouncementExtension(message) ?: return
        // Whitespace is collapsed, e.g. "Hi\n\n  all\t" becomes "Hi all".
        val rawText = extractAnnouncementText(annExt)
        val cleanedText = rawText
            .replace(Regex("[\\n\\r\\t]+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
        // Optional structured post carried in a <post/> child element.
        val publicPost = annExt
            .getFirstElement("post", "selvitia:post:1")
            ?.text
            ?.let { PublicPost.decode(it, appDomain) }
        val typeRaw     = annExt.getAttributeValue("type")
        // A missing or unknown type maps to NORMAL.
        val annType     = mapAnnouncementType(typeRaw)
        // The room is kept only when it contains "@".
        val roomJid     = annExt.getAttributeValue("room")?.takeIf { "@" in it }
        // A non-numeric value becomes null and falls back to the type's default duration.
        val inviteDuration = annExt.getAttributeValue("duration")?.toLongOrNull()
        val inviteStartsIn = annExt.getAttributeValue("starts_in")?.toLongOrNull()

        val defaultText = when (annType) {
            AnnouncementType.GOLD -> context.getString(R.string.ann_invite_gold_default)
            AnnouncementType.SILVER -> context.getString(R.string.ann_invite_silver_default)
            AnnouncementType.EVENT -> context.getString(R.string.ann_event_default)
            else -> ""
        }
        // VIP, BANNER and NORMAL have no default text, so a blank body drops them at the next
        // check.
        val textOrDefault = cleanedText.ifBlank { defaultText }
        if (textOrDefault.isEmpty()) return

        // Paid events from the server domain carry a 64-hex event id; each is claimed once per account.
        val eventId = annExt.getAttributeValue("event-id")
        val fromServer = fromBare.substringBefore('/').equals(appDomain, ignoreCase = true)
        // Only an id of exactly 64 hex characters is claimed; other ids skip the once-per-account
        // check.
        if (fromServer && eventId != null && Regex("[A-Fa-f0-9]{64}").matches(eventId)) {
            val recipient = expectedConnection?.user?.asBareJid()?.toString()
            val firstAccountDelivery = claimPaidEvent(eventId, recipient)
            if (!firstAccountDelivery) return // already claimed: nothing re-fires
        }

        val effectiveDuration = when (annType) {
            AnnouncementType.GOLD    -> appSettings.goldDurationMs
            AnnouncementType.SILVER  -> appSettings.silverDurationMs
            AnnouncementType.EVENT   -> DEFAULT_EVENT_ANNOUNCEMENT_DURATION_MS
            AnnouncementType.VIP     -> appSettings.vipDurationMs
            AnnouncementType.BANNER  -> 12_000L
            AnnouncementType.NORMAL  -> DEFAULT_BANNER_ANNOUNCEMENT_DURATION_MS
        }
        val maxDuration = if (annType == AnnouncementType.EVENT) {
            MAX_EVENT_ANNOUNCEMENT_DURATION_MS
        } else {
            MAX_BANNER_ANNOUNCEMENT_DURATION_MS
        }
        val minDuration = if (annType == AnnouncementType.EVENT) {
            MIN_EVENT_ANNOUNCEMENT_DURATION_MS
        } else {
            MIN_BANNER_ANNOUNCEMENT_DURATION_MS
        }
        // An explicit duration is clamped by type: an EVENT asking for 10,000 ms gets 30,000 ms,
        // and a BANNER asking for 600,000 ms gets 300,000 ms.
        val duration = inviteDuration?.coerceIn(minDuration, maxDuration) ?: effectiveDuration
        // Only EVENT gets a start offset. An EVENT with neither attribute lasts 30 minutes and
        // also starts in 30 minutes, because the offset falls back to the duration.
        val startsInMs = if (annType == AnnouncementType.EVENT) {
            inviteStartsIn?.coerceIn(
                MIN_EVENT_ANNOUNCEMENT_STARTS_IN_MS,
                MAX_EVENT_ANNOUNCEMENT_STARTS_IN_MS
            ) ?: duration
        } else null

        // Attach the raw stanza as an action message only when it parses to actions
        // and none of them needs a callback.
        val processScope = expectedConnection?.user?.asBareJid()?.toString()
        // Kept only when a user is logged in and parse yields buttons with no Callback target. A
        // null parse result compares unequal to false, so it is dropped.
        val actionBody = processScope?.let {
            ChatMessage(
                ownerJid = it,
                contactJid = fromBare.substringBefore('/'),
                body = textOrDefault,
                timestamp = System.currentTimeMillis(),
                isSentByMe = false,
                rawXml = message.toXML(XmlEnvironment.EMPTY).toString()
            )
        }?.takeIf { MessageActions.parse(it)?.buttons?.any { b -> b.target is ActionTarget.Callback } == false }

        // The decision point — claim the notice under one lock: ignore stale-session
        // callbacks and treat reconnect replays idempotently.
        synchronized(eventLock) {
            // A callback from a session that is no longer current is ignored.
            if (getConnection() !== expectedConnection) return
            val noticeId = message.stanzaId?.takeIf { it.isNotBlank() }
            // add returns false for a repeat, so a replay is dropped. Messages without a stanza id
            // are never deduplicated.
            if (noticeId != null && !seenNoticeIds.add("${fromBare.substringBefore('/')}:$noticeId")) return
            // Trims to the 256 most recently added keys.
            while (seenNoticeIds.size > 256) seenNoticeIds.remove(seenNoticeIds.first())
            pushAnnouncement(annType, textOrDefault, roomJid, duration, startsInMs, actionBody, publicPost)
        }
    }

    private fun pushAnnouncement(type: AnnouncementType, text: String, roomJid: String?, durationMs: Long, startsInMs: Long?, actionMessage: ChatMessage?, publicPost: PublicPost? = null) {
        val candidateNewVip = ServerAnnouncement(
            type = type,
            rawText = text,
            displayText = text,
            roomJid = roomJid,
            durationMs = durationMs,
            startsInMs = startsInMs,
            actionMessage = actionMessage,
            publicPost = publicPost
        )
        // Read before the update, so a new VIP starts the timer only when no VIP was already
        // queued.
        val wasEmpty = _announcements.value.none { it.type == AnnouncementType.VIP }
        // After the 33rd notice the oldest is dropped.
        _announcements.update { (it + candidateNewVip).takeLast(32) }

        if (type == AnnouncementType.VIP) {
            if (wasEmpty) startVipTimer(candidateNewVip)
        } else {
            // Each non-VIP notice removes itself after its duration; removing by id does nothing
            // if it was already dismissed.
            scope.launch {
                delay(durationMs)
                dismissAnnouncement(candidateNewVip)
            }
        }
    }

    private fun startVipTimer(ann: ServerAnnouncement) {
        // The job is kept so checkNextVip and onConnectionChanged can cancel it.
        vipTimerJob = scope.launch {
            delay(ann.durationMs)
            dismissAnnouncement(ann)
        }
    }

    fun dismissAnnouncement(ann: ServerAnnouncement) {
        synchronized(eventLock) {
            // A VIP still waiting behind the shown one does not own the running timer.
            val isQueuedVip = _announcements.value.filter { it.type == AnnouncementType.VIP }
                .drop(1).any { it.id == ann.id }
            // Matches by id, so dismissing one notice twice is harmless.
            _announcements.update { current -> current.filter { it.id != ann.id } }
            // Dismissing the shown VIP by hand also cancels the running timer through checkNextVip
            // and moves on to the next VIP.
            if (ann.type == AnnouncementType.VIP && !isQueuedVip) checkNextVip()
        }
    }

    fun forgetAnnouncement(id: String) {
        // Removes the entry without completing it, so anyone awaiting that deferred keeps waiting.
        pendingAnnouncements.remove(id)
    }

    /**
     * Clears queued announcements and seen notice ids when the connection changes.
     */
    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Sharing eventLock with processSpecialMessage means no notice from the old session can be
        // pushed after the clear.
        synchronized(eventLock) {
            // The comparison runs before super is called, so it sees the connection held before
            // this change.
            if (getConnection() !== newConnection) {
                vipTimerJob?.cancel()
                _announcements.value = emptyList()
                seenNoticeIds.clear()
            }
            super.onConnectionChanged(newConnection)
        }
    }

    /**
     * Registers the message listener once per connection.
     */
    fun setupAnnouncementListener() {
        val activeConnection = getConnection() ?: return
        // Registration is keyed on connection identity, so repeated calls for one session add one
        // listener.
        if (listenerConnection === activeConnection) return
        listenerConnection = activeConnection
        activeConnection.addAsyncStanzaListener(
            { st ->
                if (getConnection() !== activeConnection || st !is Message) return@addAsyncStanzaListener
                val message = st
                // Error replies from the app domain that pass the resource check resolve tracked
                // sends instead of being shown.
                if (message.type == Message.Type.error) {
                    val fromBare = message.from?.toString() ?: return@addAsyncStanzaListener
                    val appSettings = getAppSettings()
                    val appDomain = appSettings.host.substringBefore(':').ifBlank { "messenger.example" }
                    if (fromBare.substringBefore("/").lowercase(Locale.ROOT) == appDomain.lowercase(Locale.ROOT) &&
                        fromBare.substringAfter("/").startsWith("announce")
                    ) {
                        // Removal and completion happen together, so each tracked id completes at
                        // most once here.
                        message.stanzaId?.let { pendingAnnouncements.remove(it)?.complete(false) }
                    }
                } else {
                    // Use the session reference captured at registration.
                    processSpecialMessage(message, activeConnection)
                }
            },
            StanzaTypeFilter.MESSAGE
        )
    }

    /**
     * Registers a pending announcement; it completes with `false` if the server
     * returns an error for this stanza id.
     */
    fun trackAnnouncement(id: String): CompletableDeferred<Boolean> {
        // A second call with the same id replaces the stored deferred; the earlier one is no
        // longer tracked.
        val result = CompletableDeferred<Boolean>()
        pendingAnnouncements[id] = result
        return result
    }

    companion object {
        /** The platform's own XMPP domains. */
        private val PLATFORM_DOMAINS = AppDefaults.ALLOWED_XMPP_DOMAINS

        /**
         * Banner notices default to 30 s and clamp to 5 s through 5 min. Events default to 30 min
         * and clamp to 30 s through 6 h, with start offsets clamped to the same range.
         */
        private const val DEFAULT_BANNER_ANNOUNCEMENT_DURATION_MS = 30_000L
        private const val MIN_BANNER_ANNOUNCEMENT_DURATION_MS = 5_000L
        private const val MAX_BANNER_ANNOUNCEMENT_DURATION_MS = 300_000L
        private const val DEFAULT_EVENT_ANNOUNCEMENT_DURATION_MS = 30 * 60 * 1000L
        private const val MIN_EVENT_ANNOUNCEMENT_DURATION_MS = 30_000L
        private const val MAX_EVENT_ANNOUNCEMENT_DURATION_MS = 6L * 60 * 60 * 1000
        private const val MIN_EVENT_ANNOUNCEMENT_STARTS_IN_MS = 30_000L
        private const val MAX_EVENT_ANNOUNCEMENT_STARTS_IN_MS = 6L * 60 * 60 * 1000

        private val ANNOUNCE_QNAME =
            QName("selvitia:announce:1", "announcement")

        fun extractAnnouncementText(ext: StandardExtensionElement): String {
            // Non-blank element text wins over the text attribute; if both are blank, the result
            // is "".
            return (ext.text?.takeIf { it.isNotBlank() } ?: ext.getAttributeValue("text"))
                ?.takeIf { it.isNotBlank() }
                ?: ""
        }

        fun findAnnouncementExtension(message: Message): StandardExtensionElement? {
            // Tries the QName lookup first, then the same name and namespace given as strings.
            return (message.getExtension(ANNOUNCE_QNAME) as? StandardExtensionElement)
                ?: (message.getExtension("announcement", "selvitia:announce:1") as? StandardExtensionElement)
        }

        fun isTrustedAnnouncementSender(sender: String, serverDomain: String): Boolean {
            val senderDomain = sender
                .substringBefore("/")
                .lowercase(Locale.ROOT)
            // A sender with an empty domain part is rejected.
            if (senderDomain.isEmpty()) return false
            val appDomainLower = serverDomain.lowercase(Locale.ROOT)
            // An exact match with the app domain, ignoring case, is trusted.
            if (senderDomain == appDomainLower) return true

            // Platform domains are trusted, as are admin@/panel@ accounts on them.
            val trustedPlatformDomains = PLATFORM_DOMAINS
            if (senderDomain in trustedPlatformDomains) return true
            val localPart = senderDomain.substringBefore("@")
            val senderServerDomain = senderDomain.substringAfter("@")
            // On a platform domain, only the admin and panel local parts are trusted.
            return (localPart == "admin" || localPart == "panel") &&
                senderServerDomain in trustedPlatformDomains
        }

        /**
         * Matching ignores case, so "VIP" and "vip" both map to VIP.
         */
        fun mapAnnouncementType(raw: String?): AnnouncementType = when (
            raw?.lowercase(Locale.ROOT)
        ) {
            "vip" -> AnnouncementType.VIP
            "gold" -> AnnouncementType.GOLD
            "silver" -> AnnouncementType.SILVER
            "banner" -> AnnouncementType.BANNER
            "event" -> AnnouncementType.EVENT
            else -> AnnouncementType.NORMAL
        }
    }
}
