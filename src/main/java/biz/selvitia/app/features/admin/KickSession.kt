/*
 * Asks the server over XMPP to end one client session, then reloads the session list. The caller's
 * Compose states carry the busy, failed and selected-session flags between this call, load and the
 * screen.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import biz.selvitia.app.core.util.xmpp.NativeAdminIq
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.packet.IQ

internal suspend fun kickSession(
    target: AdminClientSession,
    busy: MutableState<Boolean>,
    reason: MutableState<String>,
    xmppManager: XmppManager,
    kickTarget: MutableState<AdminClientSession?>,
    scope: CoroutineScope,
    next: MutableState<String>,
    sessions: MutableState<List<AdminClientSession>>,
    loaded: MutableState<Boolean>,
    failed: MutableState<Boolean>,
) {
    busy.value = true
    try {
        // The user is sent twice, as user and confirm, along with the resource. The reason is
        // trimmed, so a reason of only spaces is sent empty.
        val response: NativeAdminIq = request(
            xmppManager,
            "kick-session",
            IQ.Type.set,
            mapOf(
                "user" to target.user,
                "confirm" to target.user,
                "resource" to target.resource,
            ),
            mapOf("reason" to reason.value.trim()),
        )
        // A refused request becomes an exception so it takes the same failure path below; a
        // missing error code becomes server_error.
        if (!response.success) throw IllegalStateException(response.errorCode ?: "server_error")
        // The kick target is cleared only on success, so after a failure the selected session
        // stays set.
        kickTarget.value = null
        busy.value = false
        load(scope, busy, next, xmppManager, sessions, loaded, failed, false)
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a failure;
        // this catch must stay above the general Exception catch.
        throw exception
    } catch (exception: Exception) {
        // Any other error sets failed and clears busy without reloading, so the old session list
        // stays.
        failed.value = true
        busy.value = false
    }
}
