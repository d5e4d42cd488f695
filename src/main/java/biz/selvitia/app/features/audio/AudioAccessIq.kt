package biz.selvitia.app.features.audio

import java.util.WeakHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate

/**
 * One class serves as both the outgoing request and the parsed reply. The private constructor
 * values only shape the request XML, and the public ones only hold parsed reply data.
 */
internal class AudioAccessIq(
    private val feature: AudioFeature? = null,
    private val room: String = "",
    private val view: String = "",
    private val callId: String = "",
    private val action: AudioStageAction? = null,
    private val callAction: VoiceCallAction? = null,
    val attributes: Map<String, String> = emptyMap(),
    val stage: AudioStageUiState? = null,
    val actionResult: AudioStageActionResult? = null,
    val candidates: AudioStageCandidates? = null,
    val call: VoiceCallWireState? = null,
    val rtcAttributes: Map<String, String> = emptyMap(),
    val history: VoiceCallHistoryPage? = null,
    private val afterTime: Long = 0L,
    private val afterId: String = "",
    private val historyVersion: Int = 1,
) : IQ("query", NS) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        feature?.let { xml.attribute("feature", it.wireId) }
        if (room.isNotEmpty()) xml.attribute("room", room)
        if (view.isNotEmpty()) xml.attribute("view", view)
        if (callId.isNotEmpty()) xml.attribute("call-id", callId)
        if (view == "history") {
            // After-time and after-id are sent on every history request, even as 0 and empty for
            // the first page. History-version is added only for format 2.
            xml.attribute("after-time", afterTime)
            xml.attribute("after-id", afterId)
            if (historyVersion == 2) {
                xml.attribute("history-version", "2")
            }
        }
        // The clock marker goes only on plain feature queries that carry no action.
        // requestCallState accepts a call only if the reply root echoes "server-v1".
        if (feature != null && action == null && callAction == null) {
            xml.attribute("clock", "server-v1")
        }
        val stageAction = action
        if (stageAction != null) {
            // The opening tag has to be closed before a child element is written. Without a child,
            // setEmptyElement below makes the query self-closing instead.
            xml.rightAngleBracket()
            xml.halfOpenElement("stage-action")
            xml.attribute("name", stageAction.operation.wireName)
            xml.attribute("expected-revision", stageAction.expectedRevision)
            if (stageAction.roomBirth > 0L) xml.attribute("room-birth", stageAction.roomBirth)
            xml.attribute("request-id", stageAction.requestId)
            if (stageAction.seat > 0) xml.attribute("seat", stageAction.seat)
            if (stageAction.occupantRef.isNotEmpty()) xml.attribute("occupant-ref", stageAction.occupantRef)
            xml.closeEmptyElement()
        } else {
            callAction?.let { action ->
                xml.rightAngleBracket()
                xml.halfOpenElement("call-action")
                xml.attribute("name", action.operation.wireName)
                xml.attribute("expected-revision", action.expectedRevision)
                xml.attribute("request-id", action.requestId)
                if (action.target.isNotEmpty()) xml.attribute("target", action.target)
                if (action.callId.isNotEmpty()) xml.attribute("call-id", action.callId)
                xml.closeEmptyElement()
            } ?: xml.setEmptyElement()
        }
        return xml
    }

    companion object {
        const val NS = "selvitia:audio:1"
        internal val historyVersions = WeakHashMap<AbstractXMPPConnection, Boolean>()

        /**
         * Registration is idempotent, and the lock keeps concurrent callers from adding the
         * provider twice.
         */
        @Synchronized
        fun register() {
            if (ProviderManager.getIQProvider("query", NS) == null) {
                ProviderManager.addIQProvider("query", NS, AudioAccessIqRegisterProvider())
            }
        }

        internal fun attributes(parser: XmlPullParser): Map<String, String> = buildMap {
            repeat(parser.attributeCount) { index ->
                val name = parser.getAttributeName(index)
                val value = parser.getAttributeValue(index)
                // Each element allows at most 16 attributes, because size is checked before each
                // put. Names are limited to 64 characters and values to 8192, and a repeated name
                // fails the whole reply.
                require(name.length <= 64 && value.length <= 8192 && size < 16 && !containsKey(name))
                put(name, value)
            }
        }

        internal fun parseCall(values: Map<String, String>): VoiceCallWireState {
            fun time(attributes: Map<String, String>, name: String): Long {
                val value = requireNotNull(attributes[name]?.toLongOrNull())
                require(value >= 0L)
                return value
            }

            require(
                values.keys == setOf(
                    "version",
                    "id",
                    "revision",
                    "status",
                    "direction",
                    "peer",
                    "created-at",
                    "accepted-at",
                    "ended-at",
                )
            )
            require(values["version"] == "1")
            val id = requireNotNull(values["id"])
            // Ids must be 20 to 128 characters and start with "call_". That leaves room for 15 to
            // 123 characters from letters, digits, '_' and '-'.
            require(id.length in 20..<129 && id.matches(Regex("""call_[A-Za-z0-9_-]+""")))
            val revision = requireNotNull(values["revision"]?.toLongOrNull())
            require(revision >= 0L)
            val status = when (values["status"]) {
                "pending" -> VoiceCallWireStatus.Pending
                "accepted" -> VoiceCallWireStatus.Accepted
                "ended" -> VoiceCallWireStatus.Ended
                "declined" -> VoiceCallWireStatus.Declined
                "missed" -> VoiceCallWireStatus.Missed
                else -> error("call status")
            }
            val direction = when (values["direction"]) {
                "incoming" -> VoiceCallDirection.Incoming
                "outgoing" -> VoiceCallDirection.Outgoing
                else -> error("call direction")
            }
            val peer = requireNotNull(values["peer"])
            // The peer must be 3 to 512 characters, contain exactly one '@' and have no '/', so a
            // full JID with a resource is rejected.
            require(peer.length in 3..<513 && '/' !in peer && peer.count { it == '@' } == 1)
            val created = time(values, "created-at")
            val accepted = time(values, "accepted-at")
            val ended = time(values, "ended-at")
            // A time of 0 means the event has not happened yet. For example, Ended with created
            // 100, accepted 120 and ended 180 passes. Ended with accepted 0 and created 100 fails,
            // because an ended call must have been accepted.
            val lifecycleValid = when (status) {
                VoiceCallWireStatus.Pending -> accepted == 0L && ended == 0L
                VoiceCallWireStatus.Accepted -> accepted >= created && ended == 0L
                VoiceCallWireStatus.Ended -> accepted >= created && ended >= accepted
                VoiceCallWireStatus.Declined, VoiceCallWireStatus.Missed ->
                    accepted == 0L && ended >= created
            }
            require(lifecycleValid)
            return VoiceCallWireState(id, revision, status, direction, peer, created, accepted, ended)
        }

        internal fun parseCandidates(
            root: Map<String, String>,
            rows: List<Map<String, String>>,
        ): AudioStageCandidates {
            // The root may carry only "room-birth", so any extra root attribute rejects the
            // candidates reply. At most 100 rows are allowed.
            require(root.keys == setOf("room-birth") && rows.size <= 100)
            val birth = requireNotNull(root["room-birth"]?.toLongOrNull())
            require(birth > 0L)
            val parsed = rows.map { candidate ->
                require(candidate.keys == setOf("occupant-ref", "nickname"))
                val reference = requireNotNull(candidate["occupant-ref"])
                require(reference.length == 43 && reference.matches(Regex("[A-Za-z0-9_-]+")))
                AudioStageCandidate(reference, candidate["nickname"].orEmpty().take(256))
            }
            // A duplicate occupant-ref anywhere in the list rejects the whole reply.
            require(parsed.map(AudioStageCandidate::occupantRef).distinct().size == parsed.size)
            return AudioStageCandidates(birth, parsed)
        }

        internal fun parseActionResult(values: Map<String, String>): AudioStageActionResult {
            require(values.keys == setOf("status", "revision", "reference"))
            val status = when (values["status"]) {
                "updated" -> AudioStageActionStatus.Updated
                "replay" -> AudioStageActionStatus.Replay
                else -> error("status")
            }
            val revision = requireNotNull(values["revision"]?.toLongOrNull())
            require(revision >= 0L)
            val reference = values["reference"].orEmpty()
            require(reference.length <= 256)
            // A reference is allowed only on a replay acknowledgement and must be empty for
            // "updated".
            require(status == AudioStageActionStatus.Replay || reference.isEmpty())
            return AudioStageActionResult(status, revision, reference)
        }

        internal fun parseStage(
            root: Map<String, String>,
            rows: List<Map<String, String>>,
        ): AudioStageUiState {
            // No sign check is done here; callers check ranges where each value is used.
            fun int(attributes: Map<String, String>, name: String): Int =
                requireNotNull(attributes[name]?.toIntOrNull())

            fun long(attributes: Map<String, String>, name: String): Long {
                val value = requireNotNull(attributes[name]?.toLongOrNull())
                require(value >= 0L)
                return value
            }

            fun flag(attributes: Map<String, String>, name: String): Boolean =
                when (attributes[name]) {
                    "true" -> true
                    "false" -> false
                    else -> error(name)
                }

            // At most 20 rows, which matches the largest allowed capacity.
            require(root.size <= 16 && rows.size <= 20 && root["version"] == "1")
            val capacity = int(root, "capacity")
            require(capacity in 1..20)
            val participants = rows.map { state ->
                require(state.size <= 8)
                val index = int(state, "index")
                require(index in 1..capacity)
                val reference = requireNotNull(state["occupant-ref"])
                require(reference.length == 43 && reference.matches(Regex("[A-Za-z0-9_-]+")))
                val status = when (state["status"]) {
                    "speaker" -> AudioStageSeatStatus.Speaker
                    "requested" -> AudioStageSeatStatus.Requested
                    else -> error("status")
                }
                val requestedAt = long(state, "requested-at")
                val approvedAt = long(state, "approved-at")
                // A requested seat must have approved-at 0. A speaker must be approved at or after
                // its request time, so requested 50 with approved 40 fails.
                val lifecycleValid = when (status) {
                    AudioStageSeatStatus.Requested -> approvedAt == 0L
                    AudioStageSeatStatus.Speaker -> approvedAt >= requestedAt
                    AudioStageSeatStatus.Empty -> false
                }
                require(lifecycleValid)
                val nickname = state["nickname"].orEmpty().take(256)
                // A missing attribute splits into a single blank item that the filter drops,
                // giving an empty set. Blank items between commas are dropped too.
                val rtcIdentities = state["rtc-identities"].orEmpty().split(',')
                    .filter { it.isNotBlank() }
                require(rtcIdentities.size <= 20)
                // Each identity is "stp_" followed by exactly 43 characters from letters, digits,
                // '_' and '-'.
                require(rtcIdentities.all { it.matches(Regex("stp_[A-Za-z0-9_-]{43}")) })
                AudioStageSeatUi(
                    index = index,
                    occupant = reference,
                    nickname = nickname,
                    status = status,
                    rtcIdentities = rtcIdentities.toSet(),
                )
            }
            val ownSeat = int(root, "own-seat")
            require(ownSeat in 0..capacity)
            val ownStatus = when (root["own-status"]) {
                "requested" -> AudioStageSeatStatus.Requested
                "speaker" -> AudioStageSeatStatus.Speaker
                "none" -> null
                else -> error("own-status")
            }
            // Own-seat 0 must go with "none", and a nonzero seat must go with a real status.
            require((ownSeat == 0) == (ownStatus == null))
            if (ownSeat != 0) {
                // The claimed own seat must appear among the participants with the same status.
                require(participants.any { it.index == ownSeat && it.status == ownStatus })
            }
            val state = AudioStageUiState(
                // The reply carries no room; requestStage puts the requested room and account in.
                room = root["room"].orEmpty().ifBlank { "-" },
                roomBirth = long(root, "room-birth"),
                revision = long(root, "revision"),
                title = root["title"].orEmpty().take(160),
                live = flag(root, "live"),
                canManage = flag(root, "can-manage"),
                ownAccount = "",
                ownSeat = ownSeat,
                ownStatus = ownStatus,
                capacity = capacity,
                seats = participants,
                epoch = long(root, "epoch"),
                startedAtSeconds = long(root, "started-at"),
                canAssignManagers = root["can-assign-managers"] == "true",
                microphoneRestricted = root["microphone-restricted"]?.let {
                    flag(root, "microphone-restricted")
                } ?: false,
            )
            // Expires-at is not stored, but a missing or negative value still rejects the stage.
            long(root, "expires-at")
            return state
        }

        // Consumes an echoed action element up to its end tag; it must have no children.
        internal fun skipActionEcho(parser: XmlPullParser, expectedName: String) {
            // Reading the attributes applies the same count and length limits to the echo.
            require(parser.name == expectedName && parser.namespace == NS)
            attributes(parser)
            val depth = parser.depth
            while (true) {
                when (parser.next() ?: continue) {
                    XmlPullParser.Event.END_DOCUMENT -> break
                    XmlPullParser.Event.START_ELEMENT ->
                        error("Nested audio action echo")
                    // The echo ends when an end tag comes back at the echo's own depth. Any child
                    // element fails it first.
                    XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) return
                    else -> Unit
                }
            }
            error("Incomplete audio action echo")
        }

        /*
         * Asks the server through an IQ get what access the account has to an audio feature, and to one
         * room when the feature is Stage. It then builds an AudioFeatureAccess from the reply's
         * attributes, stamped with the current time in epoch seconds. After the reply arrives it checks
         * the session again and falls back to hidden access if anything changed.
         */
        suspend fun request(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String = "",
            nowSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
        ): AudioFeatureAccess {
            require(captured.host == connection.xmppServiceDomain.toString() &&
                captured.account == connection.user?.asBareJid()?.toString()
            )
            require(connection.isAuthenticated && current() == captured)
            // A room is given exactly for stage access.
            require((captured.feature == AudioFeature.Stage) == room.isNotEmpty() &&
                room.length <= 512 && '/' !in room
            )
            register()
            val query = AudioAccessIq(captured.feature, room).apply {
                type = IQ.Type.get
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            // The reply is awaited for at most 12,000 ms; a timeout or an error IQ throws instead of
            // returning.
            val response = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(query).nextResultOrThrow<AudioAccessIq>(12_000L)
            }
            // If the binding was cleared while waiting, the result is hidden for the captured binding. If
            // authentication was lost or the account changed, it is hidden for the newer binding instead.
            val afterReply = current() ?: return AudioFeatureAccess.hidden(captured)
            if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != captured.account)
                return AudioFeatureAccess.hidden(afterReply)
            // Both the captured and the current binding are passed, along with the requested room, so
            // fromServer can compare them with the reply.
            return AudioFeatureAccess.fromServer(
                captured = captured,
                current = afterReply,
                attributes = response.attributes,
                nowSeconds = nowSeconds(),
                expectedRoom = room,
            )
        }

        /*
         * Fetches the server's stage state for one room. Preconditions are checked first, then an
         * AudioAccessIq "state" get is sent to the connection's service domain. The code waits for a typed
         * result and returns null if the session changed meanwhile.
         */
        suspend fun requestStage(
            connection: AbstractXMPPConnection,
            binding: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
        ): AudioStageUiState? {
            // Any failed require throws IllegalArgumentException before anything is sent; the room must be
            // non-blank, at most 512 characters and contain no slash.
            require(
                binding.feature == AudioFeature.Stage && room.isNotBlank() &&
                    room.length <= 512 && '/' !in room,
            )
            require(
                binding.host == connection.xmppServiceDomain.toString() &&
                    binding.account == connection.user?.asBareJid()?.toString(),
            )
            // The current() supplier is read both before sending and after the reply, so it must reflect
            // the live binding.
            require(connection.isAuthenticated && current() == binding)
            register()
            val request = AudioAccessIq(AudioFeature.Stage, room, "state").apply {
                type = IQ.Type.get
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            // Waits up to 12,000 ms; a timeout or an error reply throws instead of returning.
            val result = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(request).nextResultOrThrow<AudioAccessIq>(12_000)
            }
            // Drop the reply if the session changed while waiting for it.
            if (!connection.isAuthenticated || current() != binding ||
                connection.user?.asBareJid()?.toString() != binding.account
            ) return null
            // A reply without stage data yields null, and otherwise room and account are overwritten with
            // the requested values.
            return result.stage?.copy(room = room, ownAccount = binding.account)
        }

        /*
         * Requests stage RTC attributes for a room with the same checks and transport as the "state"
         * request, but with "rtc" as the action. The reply is then turned into an RtcSessionDescriptor by
         * fromServer. That call receives the original binding, the binding current after the wait, the
         * current time and a minimum registry revision.
         */
        suspend fun requestStageRtc(
            connection: AbstractXMPPConnection,
            binding: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
            minimumRegistryRevision: Long = 0L,
            nowSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
        ): RtcSessionDescriptor? {
            require(
                binding.feature == AudioFeature.Stage && room.isNotBlank() &&
                    room.length <= 512 && '/' !in room,
            )
            require(
                binding.host == connection.xmppServiceDomain.toString() &&
                    binding.account == connection.user?.asBareJid()?.toString(),
            )
            // A negative minimum revision is rejected here, alongside the authentication and live-binding
            // checks.
            require(connection.isAuthenticated && current() == binding && minimumRegistryRevision >= 0)
            register()
            val request = AudioAccessIq(AudioFeature.Stage, room, "rtc").apply {
                type = IQ.Type.get
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            // Throws on a 12,000 ms timeout or an error reply, so null is returned only for a session
            // change.
            val result = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(request).nextResultOrThrow<AudioAccessIq>(12_000)
            }
            // Only a missing current binding aborts here; the fresh binding is passed on alongside the
            // original rather than compared with it.
            val resolvedBinding = current() ?: return null
            if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != binding.account) return null
            // nowSeconds() is read after the reply arrives, so the time passed reflects receipt rather
            // than sending.
            return RtcSessionDescriptor.fromServer(
                binding,
                resolvedBinding,
                result.rtcAttributes,
                nowSeconds(),
                minimumRegistryRevision,
            )
        }

        /*
         * Sends one stage action for a named room as an IQ set to the service domain and returns the
         * server's action result. The stage binding must match the live session before sending and again
         * after the reply.
         */
        suspend fun mutateStage(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
            action: AudioStageAction,
        ): AudioStageActionResult {
            // The room must be non-blank, at most 512 characters and contain no '/'.
            require(captured.feature == AudioFeature.Stage && room.isNotBlank() && room.length <= 512 &&
                '/' !in room && captured.host == connection.xmppServiceDomain.toString() &&
                captured.account == connection.user?.asBareJid()?.toString()
            )
            require(connection.isAuthenticated && current() == captured)
            action.validate()
            register()
            val query = AudioAccessIq(AudioFeature.Stage, room = room, action = action).apply {
                type = IQ.Type.set
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            // Smack waits at most 12,000 ms and throws on timeout or an error reply, so no result is read
            // in those cases.
            val response = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(query).nextResultOrThrow<AudioAccessIq>(12_000L)
            }
            // The session may have changed while waiting for the reply.
            check(connection.isAuthenticated && current() == captured &&
                connection.user?.asBareJid()?.toString() == captured.account
            )
            return requireNotNull(response.actionResult)
        }

        suspend fun requestCandidates(
            connection: AbstractXMPPConnection,
            binding: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
        ): AudioStageCandidates? {
            // Room must be non-blank and at most 512 characters.
            require(binding.feature == AudioFeature.Stage && room.isNotBlank() && room.length <= 512 && '/' !in room)
            require(binding.host == connection.xmppServiceDomain.toString() && binding.account == connection.user?.asBareJid()?.toString())
            require(connection.isAuthenticated && current() == binding)
            register()
            val iq = AudioAccessIq(feature = AudioFeature.Stage, room = room, view = "candidates")
                .apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
            // Waits up to 12 000 ms for the reply.
            val result = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
            }
            // Candidates answering a stale binding or a different account are discarded as null. A reply
            // without candidates may also give null.
            if (!connection.isAuthenticated || current() != binding || connection.user?.asBareJid()?.toString() != binding.account) return null
            return result.candidates
        }

        /*
         * Sends one call-control action to the server as an IQ set and returns the call state it reports.
         * The captured binding must match the live, authenticated session both before sending and after
         * the reply.
         */
        suspend fun mutateCall(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            action: VoiceCallAction,
        ): VoiceCallWireState {
            // The binding must be for calls, still equal to current(), and tied to this connection's
            // domain and bare account; any mismatch throws before anything is sent.
            require(captured.feature == AudioFeature.Call && connection.isAuthenticated &&
                current() == captured && captured.host == connection.xmppServiceDomain.toString() &&
                captured.account == connection.user?.asBareJid()?.toString()
            )
            action.validate()
            register()
            val query = AudioAccessIq(AudioFeature.Call, callAction = action).apply {
                type = IQ.Type.set
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            val response = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(query).nextResultOrThrow<AudioAccessIq>(12_000L)
            }
            // The session may have changed while waiting for the reply.
            check(connection.isAuthenticated && current() == captured &&
                connection.user?.asBareJid()?.toString() == captured.account
            )
            val resolved = requireNotNull(response.call)
            // The peer's part after its first '@' must equal the host, so "alice@host" passes only for
            // host "host".
            require(resolved.peer.substringAfter('@', "") == captured.host)
            return resolved
        }

        suspend fun requestCallState(
            connection: AbstractXMPPConnection,
            binding: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
        ): VoiceCallWireState? {
            require(binding.feature == AudioFeature.Call && connection.isAuthenticated && current() == binding)
            require(binding.host == connection.xmppServiceDomain.toString())
            require(binding.account == connection.user?.asBareJid()?.toString())
            register()
            val iq = AudioAccessIq(feature = AudioFeature.Call, view = "state")
                .apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
            val result = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
            }
            // A reply that arrives after the binding or account changed is dropped as null.
            if (!connection.isAuthenticated || current() != binding || connection.user?.asBareJid()?.toString() != binding.account) return null
            val state = result.call ?: return null
            require(state.peer.substringAfter('@', "") == binding.host)
            return state
        }

        /** Requests the RTC session descriptor for a call. */
        suspend fun requestCallRtc(
            connection: AbstractXMPPConnection,
            binding: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            callId: String,
            nowSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
        ): RtcSessionDescriptor? {
            // callId is "call_" plus 15 to 123 characters, so 20 to 128 characters in total.
            require(binding.feature == AudioFeature.Call && Regex("call_[A-Za-z0-9_-]{15,123}").matches(callId))
            require(connection.isAuthenticated && current() == binding)
            require(binding.host == connection.xmppServiceDomain.toString() && binding.account == connection.user?.asBareJid()?.toString())
            register()
            val iq = AudioAccessIq(feature = AudioFeature.Call, view = "rtc", callId = callId)
                .apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
            // Blocks for up to 12 000 ms.
            val result = runInterruptible(Dispatchers.IO) {
                connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
            }
            // Returns null if no binding is current after the reply. A binding that replaced the requesting
            // one is still passed to fromServer alongside it.
            val completed = current() ?: return null
            if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != binding.account) return null
            return RtcSessionDescriptor.fromServer(binding, completed, result.rtcAttributes, nowSeconds())
        }

        /**
         * Fetches call history newer than the cursor (afterAt, afterId). A stale binding or a changed
         * account throws instead of returning another account's entries.
         */
        suspend fun requestCallHistory(
            connection: AbstractXMPPConnection,
            binding: AudioPolicyBinding,
            currentBinding: () -> AudioPolicyBinding?,
            afterAt: Long,
            afterId: String,
        ): List<VoiceCallHistoryEvent> {
            val current = currentBinding
            val afterTime = afterAt
            require(binding.feature == AudioFeature.Call && connection.isAuthenticated && current() == binding)
            require(binding.host == connection.xmppServiceDomain.toString())
            require(binding.account == connection.user?.asBareJid()?.toString())
            require(afterTime >= 0 && afterId.length <= 128)
            register()
            // Only an explicit false for this connection selects version 1. A connection with no entry tries
            // version 2 first.
            val v2 = synchronized(historyVersions) {
                historyVersions[connection] != false
            }
            val iq = try {
                readCallHistory(connection, afterTime, afterId, if (v2) 2 else 1)
            } catch (error: XMPPException.XMPPErrorException) {
                // A server that rejects version 2 is remembered and asked again with version 1.
                if (!v2 || error.stanzaError.condition !in setOf(
                        StanzaError.Condition.service_unavailable,
                        StanzaError.Condition.bad_request,
                        StanzaError.Condition.feature_not_implemented,
                    )
                ) throw error
                // The retry is sent only if the binding survived the first round trip.
                check(connection.isAuthenticated && current() == binding)
                synchronized(historyVersions) { historyVersions[connection] = false }
                readCallHistory(connection, afterTime, afterId, 1)
            }
            check(connection.isAuthenticated && current() == binding && connection.user?.asBareJid()?.toString() == binding.account)
            // A reply without history yields an empty list.
            return iq.history?.validated(binding, afterTime, afterId).orEmpty()
        }

        private suspend fun readCallHistory(
            connection: AbstractXMPPConnection,
            afterTime: Long,
            afterId: String,
            version: Int,
        ): AudioAccessIq = runInterruptible(Dispatchers.IO) {
            // runInterruptible lets cancelling the caller interrupt the blocking wait, which gives up after
            // 12 000 ms.
            connection.createStanzaCollectorAndSend(buildCallHistoryRequest(afterTime, afterId, connection, version))
                .nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
        }

        private fun buildCallHistoryRequest(
            afterTime: Long,
            afterId: String,
            connection: AbstractXMPPConnection,
            version: Int,
        ) = AudioAccessIq(
            feature = AudioFeature.Call,
            view = "history",
            afterTime = afterTime,
            afterId = afterId,
            historyVersion = version,
        ).apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
        }
    }
}
