package biz.selvitia.app.features.audio

import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate
import unnamed.AttributeErrors
import unnamed.ErrorReporter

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
        private val historyVersions = WeakHashMap<AbstractXMPPConnection, Boolean>()

        /**
         * Registration is idempotent, and the lock keeps concurrent callers from adding the
         * provider twice.
         */
        @Synchronized
        fun register() {
            if (ProviderManager.getIQProvider("query", NS) == null) {
                ProviderManager.addIQProvider("query", NS, object : IQProvider<AudioAccessIq>() {
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        xmlEnvironment: XmlEnvironment?,
                    ): AudioAccessIq {
                        val attributes = attributes(parser)
                        val stageRows = mutableListOf<Map<String, String>>()
                        val candidateRows = mutableListOf<Map<String, String>>()
                        var call: VoiceCallWireState? = null
                        var rtcAttributes = emptyMap<String, String>()
                        var history: VoiceCallHistoryPage? = null
                        var actionResult: AudioStageActionResult? = null
                        while (true) {
                            when (parser.next()) {
                                XmlPullParser.Event.START_ELEMENT -> {
                                    // Only direct children of the query are read and
                                    // namespace-checked. Anything nested deeper is passed over
                                    // here.
                                    if (parser.depth != initialDepth + 1) continue
                                    require(parser.namespace == NS)
                                    when (parser.name) {
                                        "state" -> stageRows += attributes(parser)
                                        "candidate" -> candidateRows += attributes(parser)
                                        "call" -> call = parseCall(attributes(parser))
                                        "rtc-session" -> rtcAttributes = attributes(parser)
                                        "stage-action-ack" ->
                                            actionResult = parseActionResult(attributes(parser))
                                        "call-action-ack" -> call = parseCall(attributes(parser))
                                        "stage-action", "call-action" -> skipActionEcho(parser, parser.name)
                                        "voice-calls" ->
                                            history = parseVoiceCallHistoryPage(attributes = attributes(parser))
                                        else -> error("Unexpected audio element")
                                    }
                                }

                                // The loop ends only at the query's own end tag. Ending the
                                // document first is an error, so a truncated reply never yields a
                                // partial result.
                                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break
                                XmlPullParser.Event.END_DOCUMENT -> error("Incomplete audio response")
                                else -> Unit
                            }
                        }
                        // A stage is built only when the root has "capacity". Candidates are built
                        // only when there is no stage and the root has "room-birth", so one reply
                        // never yields both.
                        val stage = if (attributes.containsKey("capacity")) {
                            parseStage(attributes, stageRows)
                        } else {
                            null
                        }
                        val candidates = if (stage == null && attributes.containsKey("room-birth")) {
                            parseCandidates(attributes, candidateRows)
                        } else {
                            null
                        }
                        return AudioAccessIq(
                            attributes = attributes,
                            stage = stage,
                            actionResult = actionResult,
                            candidates = candidates,
                            call = call,
                            rtcAttributes = rtcAttributes,
                            history = history,
                        )
                    }
                })
            }
        }

        private fun attributes(parser: XmlPullParser): Map<String, String> = buildMap {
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
                else -> ErrorReporter.fail("call status")
            }
            val direction = when (values["direction"]) {
                "incoming" -> VoiceCallDirection.Incoming
                "outgoing" -> VoiceCallDirection.Outgoing
                else -> ErrorReporter.fail("call direction")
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
                else -> ErrorReporter.fail("status")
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
                    else -> AttributeErrors.invalid(name)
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
                    else -> ErrorReporter.fail("status")
                }
                val requestedAt = long(state, "requested-at")
                val approvedAt = long(state, "approved-at")
                // A requested seat must have approved-at 0. A speaker must be approved at or after
                // its request time, so requested 50 with approved 40 fails.
                val lifecycleValid = when (status) {
                    AudioStageSeatStatus.Requested -> approvedAt == 0L
                    AudioStageSeatStatus.Speaker -> approvedAt >= requestedAt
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
                    occupantRef = reference,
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
                else -> ErrorReporter.fail("own-status")
            }
            // Own-seat 0 must go with "none", and a nonzero seat must go with a real status.
            require((ownSeat == 0) == (ownStatus == null))
            if (ownSeat != 0) {
                // The claimed own seat must appear among the participants with the same status.
                require(participants.any { it.index == ownSeat && it.status == ownStatus })
            }
            val state = AudioStageUiState(
                availability = "server-bound",
                roomBirth = long(root, "room-birth"),
                revision = long(root, "revision"),
                title = root["title"].orEmpty().take(160),
                isLive = flag(root, "live"),
                canManage = flag(root, "can-manage"),
                clockSource = "server-bound",
                ownSeat = ownSeat,
                ownStatus = ownStatus,
                capacity = capacity,
                participants = participants,
                epoch = long(root, "epoch"),
                startedAt = long(root, "started-at"),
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
        private fun skipActionEcho(parser: XmlPullParser, expectedName: String) {
            // Reading the attributes applies the same count and length limits to the echo.
            require(parser.name == expectedName && parser.namespace == NS)
            attributes(parser)
            val depth = parser.depth
            while (true) {
                when (parser.next() ?: continue) {
                    XmlPullParser.Event.END_DOCUMENT -> break
                    XmlPullParser.Event.START_ELEMENT ->
                        ErrorReporter.fail("Nested audio action echo")
                    // The echo ends when an end tag comes back at the echo's own depth. Any child
                    // element fails it first.
                    XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) return
                    else -> Unit
                }
            }
            ErrorReporter.fail("Incomplete audio action echo")
        }

        suspend fun request(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String = "",
            nowSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
        ): AudioFeatureAccess = withContext(Dispatchers.IO) {
            // The connection is checked on the IO dispatcher, just before sending.
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val iq = AudioAccessIq(AudioFeature.SpeakerStage, room)
            iq.from = connection.user
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            val attributes = response.attributes
            val status = when (attributes["status"]) {
                "ready", "rate-limited" -> AudioAccessStatus.AvailableForRequest
                "power-saving" -> AudioAccessStatus.PowerSaving
                "busy" -> AudioAccessStatus.Busy
                "unavailable" -> AudioAccessStatus.Unavailable
                "not-admitted" -> AudioAccessStatus.UnavailableUntilNextLaunch
                else -> ErrorReporter.fail("status")
            }
            val announcementStatus = when (attributes["announced-at"]) {
                // A missing announced-at is treated as "none".
                null, "none" -> AudioAnnouncementStatus.None
                "server-bound" -> AudioAnnouncementStatus.Authenticated
                else -> ErrorReporter.fail("announced-at")
            }
            val revision = requireNotNull(attributes["revision"]?.toLongOrNull())
            require(revision >= 0L)
            val reply = AudioFeatureAccess(
                feature = AudioFeature.SpeakerStage,
                status = status,
                announcementStatus = announcementStatus,
                revision = revision,
            )
            // The binding is rechecked only for requests without a room. The time is read after
            // the reply arrives.
            if (room.isEmpty()) {
                val now = nowSeconds()
                check(captured.matches(current(), connection.user, now)) {
                    "Audio feature binding changed before cache"
                }
            }
            reply
        }

        suspend fun requestStage(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
        ): AudioStageUiState = withContext(Dispatchers.IO) {
            require(room.endsWith("@rooms.chat.example")) { "Missing room JID" }
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val serviceAddress = room.substringAfter('@')
            val iq = AudioAccessIq(room = room, view = "stage")
            iq.to = JidCreate.from(serviceAddress)
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            // The binding is checked after the reply arrives, so a change during the round trip
            // discards the result. Stage, candidates, mutation and call-state requests pass
            // Long.MAX_VALUE here, while the RTC requests pass the descriptor's expiresAt.
            check(captured.matches(current(), connection.user, Long.MAX_VALUE)) {
                "Audio feature binding changed"
            }
            requireNotNull(response.stage)
        }

        suspend fun requestStageRtc(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
            nowSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
            minimumRegistryRevision: Long = 0L,
        ): RtcSessionDescriptor = withContext(Dispatchers.IO) {
            require(room.endsWith("@rooms.chat.example")) { "Missing room JID" }
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val serviceAddress = room.substringAfter('@')
            val iq = AudioAccessIq(room = room, view = "rtc")
            iq.to = JidCreate.from(serviceAddress)
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            val registryRevision = response.rtcAttributes["registry-revision"]?.toLongOrNull()
            val endpointRevision = response.rtcAttributes["endpoint-revision"]?.toLongOrNull()
            // A minimum of 0 or less turns this check off. Otherwise registry-revision must be
            // present and at least the minimum, so a minimum of 7 rejects a reply with 6.
            require(
                minimumRegistryRevision <= 0L ||
                    (registryRevision != null && registryRevision >= minimumRegistryRevision)
            )
            // ICE servers must parse from "url" and be usable, or the request fails before the
            // descriptor is built.
            val descriptor = parseStageRtcDescriptor(
                attributes = response.rtcAttributes,
                iceServers = requireNotNull(
                    response.rtcAttributes["url"]
                        ?.let(IdentityWire::parseRtcIceServers)
                        ?.takeIf { it.usable }
                ),
                nowSeconds = nowSeconds(),
            )
            check(captured.matches(current(), connection.user, descriptor.expiresAt)) {
                "Audio feature binding changed"
            }
            // The descriptor is returned only if its stage revision and rotation generation equal
            // the reply's registry-revision and endpoint-revision.
            requireNotNull(
                descriptor.takeIf {
                    registryRevision != null && endpointRevision != null &&
                        it.stageRevision == registryRevision &&
                        it.rotationGeneration == endpointRevision
                }
            )
        }

        suspend fun mutateStage(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
            action: AudioStageAction,
        ): AudioStageActionResult = withContext(Dispatchers.IO) {
            require(room.endsWith("@rooms.chat.example")) { "Missing room JID" }
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val iq = AudioAccessIq(room = room, action = action)
            iq.to = JidCreate.from(room.substringAfter('@'))
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            check(captured.matches(current(), connection.user, Long.MAX_VALUE)) {
                "Audio feature binding changed"
            }
            requireNotNull(response.actionResult)
        }

        suspend fun requestCandidates(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            room: String,
        ): AudioStageCandidates = withContext(Dispatchers.IO) {
            require(room.endsWith("@rooms.chat.example")) { "Missing room JID" }
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val iq = AudioAccessIq(room = room, view = "candidates")
            iq.to = JidCreate.from(room.substringAfter('@'))
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            check(captured.matches(current(), connection.user, Long.MAX_VALUE)) {
                "Audio feature binding changed"
            }
            requireNotNull(response.candidates)
        }

        suspend fun mutateCall(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            action: VoiceCallAction,
        ): VoiceCallWireState = withContext(Dispatchers.IO) {
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            // Action is set to null because the builder writes a stage action before a call
            // action. Leaving a stage action set would hide the call action.
            val iq = AudioAccessIq(action = null, callAction = action)
            // Call requests go to the account's service domain, not to a room service, and fail if
            // the domain is unknown.
            iq.to = JidCreate.from(requireNotNull(connection.xmppServiceDomain))
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            check(captured.matches(current(), connection.user, Long.MAX_VALUE)) {
                "Audio feature binding changed"
            }
            requireNotNull(response.call)
        }

        suspend fun requestCallState(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
        ): VoiceCallWireState = withContext(Dispatchers.IO) {
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val iq = AudioAccessIq(feature = AudioFeature.VoiceCalls)
            iq.to = JidCreate.from(requireNotNull(connection.xmppServiceDomain))
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            check(captured.matches(current(), connection.user, Long.MAX_VALUE)) {
                "Audio feature binding changed"
            }
            // The call is accepted only if the reply root carries clock "server-v1".
            requireNotNull(response.call?.takeIf { response.attributes["clock"] == "server-v1" })
        }

        suspend fun requestCallRtc(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            callId: String,
            nowSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
        ): RtcSessionDescriptor = withContext(Dispatchers.IO) {
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val iq = AudioAccessIq(view = "rtc", callId = callId)
            iq.to = JidCreate.from(requireNotNull(connection.xmppServiceDomain))
            val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
            val descriptor = parseCallRtcDescriptor(
                attributes = response.rtcAttributes,
                iceServers = requireNotNull(
                    response.rtcAttributes["url"]
                        ?.let(IdentityWire::parseRtcIceServers)
                        ?.takeIf { it.usable }
                ),
                callId = callId,
                nowSeconds = nowSeconds(),
            )
            check(captured.matches(current(), connection.user, descriptor.expiresAt)) {
                "Audio feature binding changed"
            }
            descriptor
        }

        suspend fun requestCallHistory(
            connection: AbstractXMPPConnection,
            captured: AudioPolicyBinding,
            current: () -> AudioPolicyBinding?,
            afterTime: Long,
            afterId: String,
        ): List<VoiceCallHistoryEvent> = withContext(Dispatchers.IO) {
            check(connection.isConnected && connection.isAuthenticated) { "XMPP connection not ready" }
            val all = mutableListOf<VoiceCallHistoryEvent>()
            // Whether the server supports the second history format is cached per connection.
            val supportsVersion2 = synchronized(historyVersions) { historyVersions[connection] } ?: run {
                // A null discovery result counts as unsupported, and that answer is cached too.
                val supported = IdentityWire.parseServerDiscovery(connection, null)
                    ?.any {
                        // Only a TCP/TLS route that lists history version 2 enables the second
                        // format.
                        it.transport == IdentityRouteTransport.TcpTls &&
                            2 in it.stageHistoryVersions
                    } == true
                synchronized(historyVersions) {
                    historyVersions[connection] = supported
                }
                supported
            }
            val version = if (supportsVersion2) 2 else 1
            var afterTime = afterTime
            var afterId = afterId
            while (true) {
                val iq = AudioAccessIq(
                    view = "history",
                    afterTime = afterTime,
                    afterId = afterId,
                    historyVersion = version,
                )
                iq.to = JidCreate.from(requireNotNull(connection.xmppServiceDomain))
                val response = connection.sendIqRequestAndWaitForResponse(iq) as AudioAccessIq
                check(captured.matches(current(), connection.user, Long.MAX_VALUE)) {
                    "Audio feature binding changed"
                }
                val page = requireNotNull(response.history)
                when (page) {
                    is VoiceCallHistoryPage.V1 -> {
                        all += page.events
                        return@withContext all
                    }
                    is VoiceCallHistoryPage.V2 -> {
                        all += page.events
                        // Paging stops only when the server marks the page exhausted.
                        if (page.exhausted) return@withContext all
                        // The paging cursor must strictly advance.
                        require(
                            page.nextAfterTime > afterTime ||
                                (page.nextAfterTime == afterTime && page.nextAfterId > afterId)
                        )
                        afterTime = page.nextAfterTime
                        afterId = page.nextAfterId
                    }
                }
            }
            @Suppress("UNREACHABLE_CODE")
            all
        }
    }
}
