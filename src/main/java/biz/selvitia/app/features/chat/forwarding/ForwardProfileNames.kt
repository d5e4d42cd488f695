/*
 * Fetches contact nicknames by sending vCard get requests over an XMPP connection from parallel
 * coroutines. Each lookup writes to a shared concurrent map only when it yields a usable name, so
 * the result holds only the JIDs that answered in time. The owner check runs before and after the
 * requests.
 */
package biz.selvitia.app.features.chat.forwarding

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jxmpp.jid.impl.JidCreate

/**
 * Looks up vCard nicknames for up to 50 distinct JIDs, four requests at a time,
 * within an overall limit of 1.8 seconds. Returns an empty map when the connection
 * is missing, not authenticated, or not logged in as [owner].
 */
suspend fun forwardVCardNames(
    connection: AbstractXMPPConnection?,
    owner: String?,
    jids: List<String>,
): Map<String, String> {
    val active = connection?.takeIf { it.isAuthenticated && it.user.asBareJid().toString() == owner } ?: return emptyMap()
    val cache = ConcurrentHashMap<String, String>()
    val bounded = Semaphore(4)
    // On timeout the scope is cancelled, but names already stored in the map are kept and
    // returned.
    withTimeoutOrNull(1_800L) {
        coroutineScope {
            jids.distinct().take(50).map { jid ->
                launch {
                    bounded.withPermit {
                        // Turns Smack's callback future into a suspend call; the isActive checks
                        // keep it to one resume, and errors, exceptions or non-VCard replies give
                        // null. The result is trimmed, and a blank or '@'-containing name is
                        // dropped, so " alice " becomes "alice".
                        val nickname = suspendCancellableCoroutine<String?> { continuation ->
                            try {
                                val request = VCard().apply {
                                    type = IQ.Type.get
                                    to = JidCreate.entityBareFrom(jid)
                                }
                                // Each request has its own 1.2-second reply limit, inside the
                                // overall one.
                                val send = active.sendIqRequestAsync(request, 1_200L)
                                send.onSuccess { reply ->
                                    if (continuation.isActive) continuation.resume((reply as? VCard)?.nickName)
                                }
                                send.onError {
                                    if (continuation.isActive) continuation.resume(null)
                                }
                                // When the coroutine is cancelled, for example by the overall
                                // timeout, the pending request is cancelled too.
                                continuation.invokeOnCancellation { send.cancel(true) }
                            } catch (e: Exception) {
                                if (continuation.isActive) continuation.resume(null)
                            }
                        }?.trim()?.takeIf { it.isNotBlank() && '@' !in it }
                        if (nickname != null) cache[jid] = nickname
                    }
                }
            }.joinAll()
        }
    }
    // Checked again because the session may have logged out or changed user during the lookups.
    return if (active.isAuthenticated && active.user.asBareJid().toString() == owner) cache else emptyMap()
}
