/*
 * Registers this installation with the server's safety service over XMPP and sends its requests.
 * bind checks that the server domain advertises the feature, prepares an InstallationIdentity,
 * fetches a challenge, builds device metadata and sends a write "bind" request. Every request
 * holds one mutex, so requests run one at a time, and reads and writes are each spaced from the
 * last of their kind. After each suspending step bind checks that the same authenticated
 * connection and account are still current, and returns silently if not.
 */
package biz.selvitia.app.features.safety

import android.content.Context
import android.os.Build
import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jxmpp.jid.impl.JidCreate
import biz.selvitia.app.data.xmpp.bareUserJid

class SafetyService(
    private val connection: () -> AbstractXMPPConnection?,
) {
    private val requests = Mutex()
    /**
     * Holds the System.nanoTime at which the last read (false) or write (true) request finished;
     * it is only touched under the mutex and holds at most two entries.
     */
    private val completedAt = LinkedHashMap<Boolean, Long>()

    suspend fun bind(context: Context) {
        val current = connection()?.takeIf { it.isAuthenticated } ?: return
        val account = current.bareUserJid()
        val supported = runInterruptible(Dispatchers.IO) {
            // The connection is checked again on the IO thread because it may have changed before
            // this block ran; a mismatch yields false, so bind returns.
            if (connection() === current && current.isAuthenticated && current.user.asBareJid().toString() == account) {
                ServiceDiscoveryManager.getInstanceFor(current)
                    .supportsFeature(JidCreate.domainBareFrom(current.user.domain), "selvitia:safety:1")
            } else {
                false
            }
        }
        // Stop as soon as the connection changed or lost its session while we were suspended.
        if (!supported || connection() !== current || !current.isAuthenticated || current.user.asBareJid().toString() != account) {
            return
        }
        val identity = InstallationIdentity(context.applicationContext, current.user.domain.toString())
        withContext(Dispatchers.IO) {
            identity.prepare()
        }
        if (connection() !== current || !current.isAuthenticated || current.user.asBareJid().toString() != account) {
            return
        }
        // A failed challenge request throws out of bind, while a changed connection only makes
        // bind return.
        val challenge = request("challenge")
        if (connection() !== current || !current.isAuthenticated || current.user.asBareJid().toString() != account) {
            return
        }
        val metadata = mapOf(
            "label" to "${Build.MANUFACTURER} ${Build.MODEL}".clean(),
            "model" to Build.MODEL.clean(),
            "os" to "${Build.VERSION.RELEASE} / API ${Build.VERSION.SDK_INT}".clean(),
            "build" to 109,
            "version" to "1.18.60",
            "device_type" to if (context.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone",
        )
        // The registration is built from the localpart, the challenge's session and nonce and the
        // metadata, and is sent as the arguments of the bind request.
        val registration = withContext(Dispatchers.IO) {
            identity.registration(
                current.user.localpart.toString(),
                challenge.get("session"),
                challenge.get("nonce"),
                metadata,
            )
        }
        if (connection() !== current || !current.isAuthenticated || current.user.asBareJid().toString() != account) {
            return
        }
        // As a write it goes out as an IQ set and waits at least 1050 ms after the previous write.
        request("bind", registration, true)
    }

    // Drops control characters and limits the value to 32 characters.
    private fun String.clean(): String {
        // Trimming runs after truncation, so the result can be shorter than 32 characters; a blank
        // result falls back to "Android".
        val cleaned = filterNot { Character.isISOControl(it) }.take(32).trim()
        return if (cleaned.isBlank()) "Android" else cleaned
    }

    suspend fun request(
        action: String,
        args: Map<String, String> = emptyMap(),
        write: Boolean = false,
    ): RoomServiceReply {
        // The account is captured before waiting on the lock, so a connection change during the
        // wait is detected inside.
        val current = connection()?.takeIf { it.isAuthenticated } ?: throw SafetyFailure("disconnected")
        val account = current.bareUserJid()
        // Example: if the last read finished 100 ms ago, the next read waits 250 ms; after 400 ms
        // the delay is coerced to 0.
        return requests.withLock {
            // Keep a minimum spacing between requests of the same kind.
            completedAt[write]?.let { sentAt ->
                delay(
                    ((if (write) 1050L else 350L) - (System.nanoTime() - sentAt) / 1_000_000L)
                        .coerceAtLeast(0L),
                )
            }
            try {
                // runInterruptible lets coroutine cancellation interrupt the blocking wait for the
                // reply.
                runInterruptible(Dispatchers.IO) {
                    if (connection() !== current || !current.isAuthenticated || current.user.asBareJid().toString() != account) {
                        throw SafetyFailure("disconnected")
                    }
                    RoomServiceIq.register("selvitia:safety:1")
                    val outgoing = RoomServiceIq("selvitia:safety:1", action, args)
                    outgoing.type = if (write) IQ.Type.set else IQ.Type.get
                    outgoing.to = JidCreate.domainBareFrom(current.user.domain)
                    // Waits up to 12 seconds for the reply and throws on an error IQ or a timeout.
                    val response = (
                        current
                            .createStanzaCollectorAndSend(outgoing)
                            .nextResultOrThrow<RoomServiceIq>(12_000L)
                    ).reply
                    if (connection() !== current || !current.isAuthenticated || current.user.asBareJid().toString() != account) {
                        throw SafetyFailure("disconnected")
                    }
                    // A nonblank "error" field in the reply becomes a SafetyFailure carrying that
                    // text.
                    response.get("error").takeIf(String::isNotBlank)?.let { throw SafetyFailure(it) }
                    response
                }
            } finally {
                // Recorded in finally, so failed requests also count toward the spacing.
                completedAt[write] = System.nanoTime()
            }
        }
    }
}
