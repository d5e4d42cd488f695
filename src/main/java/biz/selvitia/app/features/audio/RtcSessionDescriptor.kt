/*
 * Validates a server-supplied attribute map into a descriptor for joining a Stage or Call audio
 * session, and later checks whether that descriptor still applies. fromServer returns null if the
 * binding has changed or any field fails a check. It then converts the server's issue and expiry
 * times onto the local clock. isValidFor compares the binding and that shifted window.
 */
package biz.selvitia.app.features.audio

import java.net.URI

/**
 * Built only through fromServer; the last two fields hold the validity window shifted onto the
 * local clock.
 */
class RtcSessionDescriptor private constructor(
    val binding: AudioPolicyBinding,
    val registryRevision: Long,
    val nodeId: String,
    val wssUrl: String,
    val room: String,
    val role: RtcParticipantRole,
    val token: String,
    val e2eeKey: String?,
    val issuedAtSeconds: Long,
    val expiresAtSeconds: Long,
    private val localValidFrom: Long = issuedAtSeconds,
    private val localValidUntil: Long = expiresAtSeconds,
) {
    /**
     * Allows 5 seconds before the local start to absorb clock skew; the end is exclusive, and a
     * different binding fails regardless of time.
     */
    fun isValidFor(current: AudioPolicyBinding, nowSeconds: Long): Boolean = current == binding && nowSeconds >= 0L && nowSeconds >= localValidFrom - 5L && nowSeconds < localValidUntil

    companion object {
        fun fromServer(
            captured: AudioPolicyBinding,
            current: AudioPolicyBinding,
            attributes: Map<String, String>,
            nowSeconds: Long,
            minimumRegistryRevision: Long = 0L,
        ): RtcSessionDescriptor? {
            // A binding that changed between capture and response makes the response stale, so it
            // is dropped before parsing.
            if (captured != current) return null
            // Any failed require, error, missing key hit by !! or bad number parse throws, and
            // getOrNull turns it into null.
            return runCatching {
                val expected = buildSet {
                    addAll(
                        listOf(
                        "version", "host", "account", "feature", "registry-revision", "node-id", "wss-url", "room", "role", "token", "issued-at", "expires-at",
                        )
                    )
                    // Only Calls carry e2ee-key; for Stage it counts as an unexpected key.
                    if (captured.feature == AudioFeature.Call) add("e2ee-key")
                }
                // The keys must match exactly, with server-time the only optional extra, so
                // missing or unknown keys are rejected.
                require(attributes.keys == expected || attributes.keys == expected + "server-time")
                require(attributes.all { it.key.length <= 64 && it.value.length <= 8_192 })
                require(attributes["version"] == "1")
                require(attributes["host"] == captured.host)
                require(attributes["account"] == captured.account)
                require(attributes["feature"] == captured.feature.wireId)
                require(captured.account.substringAfter('@', "") == captured.host)
                require(captured.account.substringBefore('@').isNotEmpty() && captured.account.none { it == '/' })
                require(captured.connectionGeneration >= 0L && nowSeconds >= 0L)
                val registryRevision = attributes["registry-revision"]!!.toLong()
                // A revision below the caller's minimum, such as 4 when 5 is required, is refused.
                require(minimumRegistryRevision >= 0L && registryRevision >= minimumRegistryRevision)
                val nodeId = attributes["node-id"]!!
                require(nodeId.length in 1..64 && nodeId.all { it.isLetterOrDigit() || it == '-' || it == '_' })
                val socketUrl = URI(attributes["wss-url"]!!)
                // Only a bare wss host is accepted: no credentials, query, fragment or non-root
                // path, and a port of -1 means none was given.
                require(socketUrl.scheme == "wss" && !socketUrl.host.isNullOrBlank())
                require(socketUrl.rawUserInfo == null && socketUrl.rawQuery == null && socketUrl.rawFragment == null)
                require(socketUrl.path.isNullOrEmpty() || socketUrl.path == "/")
                require(socketUrl.port == -1 || socketUrl.port in 1..65_535)
                val room = attributes["room"]!!
                val prefix = if (captured.feature == AudioFeature.Stage) "st_stage_" else "st_call_"
                // st_call_ is 8 characters, so Call rooms are 28 to 128 long, while Stage rooms
                // using st_stage_ are 29 to 128.
                require(room.length in (prefix.length + 20)..128 && room.startsWith(prefix))
                val role = when (attributes["role"]) {
                    "speaker" -> RtcParticipantRole.Speaker
                    "callee" -> RtcParticipantRole.Callee
                    "caller" -> RtcParticipantRole.Caller
                    "listener" -> RtcParticipantRole.Listener
                    else -> error("invalid rtc role")
                }
                when (captured.feature) {
                    AudioFeature.Stage -> require(role == RtcParticipantRole.Speaker || role == RtcParticipantRole.Listener)
                    AudioFeature.Call -> require(role == RtcParticipantRole.Caller || role == RtcParticipantRole.Callee)
                }
                val token = attributes["token"]!!
                // Exactly two dots means exactly three dot-separated segments.
                require(token.length in 64..8_192 && token.count { it == '.' } == 2)
                val e2eeKey = attributes["e2ee-key"]
                when (captured.feature) {
                    AudioFeature.Stage -> require(e2eeKey == null)
                    AudioFeature.Call -> require(e2eeKey != null && e2eeKey.length == 43 && e2eeKey.all { it.isLetterOrDigit() || it == '-' || it == '_' })
                }
                val issuedAt = attributes["issued-at"]!!.toLong()
                val expiresAt = attributes["expires-at"]!!.toLong()
                // Without server-time, the local clock stands in, so the offset applied below is
                // zero.
                val server = attributes["server-time"]?.toLong() ?: nowSeconds
                // These caps leave room for the 5- and 300-second additions below without
                // overflow.
                require(server in 0L..(Long.MAX_VALUE - 300L) && nowSeconds <= Long.MAX_VALUE - 300L)
                require(issuedAt >= 0L && issuedAt <= server + 5L)
                // The session must not yet be expired by server time and may last at most 300
                // seconds.
                require(expiresAt > server && expiresAt > issuedAt && expiresAt - issuedAt <= 300L)
                // With server 1000, now 1010, issued 995 and expires 1200, the local window
                // becomes 1005 to 1210.
                RtcSessionDescriptor(
                    captured,
                    registryRevision,
                    nodeId,
                    attributes["wss-url"]!!,
                    room,
                    role,
                    token,
                    e2eeKey,
                    issuedAt,
                    expiresAt,
                    nowSeconds + (issuedAt - server),
                    nowSeconds + (expiresAt - server),
                )
            }.getOrNull()
        }
    }
}
