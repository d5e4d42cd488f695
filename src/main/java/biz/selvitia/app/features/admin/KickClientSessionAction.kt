/*
 * Sends a set IQ that asks the server to kick one client session, then updates shared Compose
 * state from the outcome. On success it clears busy and reloads the session list through load. On
 * a reported error it maps the code either to the uncertain-kick flag or to a string resource in
 * kickError. Thrown exceptions other than cancellation are treated as an uncertain kick.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AdminClientLiveSummary
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import biz.selvitia.app.core.util.xmpp.ClientSoftwareReport

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import org.jivesoftware.smack.packet.IQ

private class KickClientSessionAction(
    private val request: SessionAdminRequest,
    private val target: AdminClientSession,
    private val confirmedReason: String,
    private val kickTarget: MutableState<AdminClientSession?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val loadedAccount: MutableState<String>,
    private val softwareReports: SnapshotStateMap<String, ClientSoftwareReport>,
    private val next: MutableState<String>,
    private val sessions: MutableState<List<AdminClientSession>>,
    private val liveSummary: MutableState<AdminClientLiveSummary?>,
    private val uncertainKick: MutableState<Boolean>,
    private val kickError: MutableState<Int?>,
    private val loaded: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // The route names the target user twice, as user and confirm, and pins the exact
            // session with resource and session-id; the confirmed reason is the only form field.
            val result = request(
                id = "kick-client-session",
                type = IQ.Type.set,
                routeAttributes = mapOf(
                    "user" to target.user,
                    "confirm" to target.user,
                    "resource" to target.resource,
                    "session-id" to target.sessionId,
                ),
                fields = mapOf("reason" to confirmedReason),
            )
            // Cleared before branching, so the confirmation target is dropped whether or not the
            // kick succeeded.
            kickTarget.setValue(null)
            // busy is reset first, and load is then handed the same busy state along with the rest
            // of the list state.
            if (result.success) {
                busy.setValue(false)
                // Reload with the captured scope, not the coroutine's own receiver.
                load(this.scope, loadedAccount, busy, request, softwareReports, next, sessions, liveSummary, uncertainKick, kickError, loaded, failed, false)
            } else {
                // conflict maps to client_session_changed; any other code is turned into a
                // resource through nativeAdminError.
                when (result.errorCode) {
                    // A missing code or unknown_result means the outcome can't be told, so the
                    // uncertain flag is set instead of an error message.
                    null, "unknown_result" -> uncertainKick.setValue(true)
                    "conflict" -> kickError.setValue(R.string.client_session_changed)
                    else -> kickError.setValue(result.errorCode.nativeAdminError())
                }
                busy.setValue(false)
            }
        } catch (cause: CancellationException) {
            // Rethrown so coroutine cancellation still propagates; kickTarget and busy keep their
            // current values in that case.
            throw cause
        } catch (error: Exception) {
            // Any other failure leaves the kick's outcome unknown, so it is reported the same way
            // as a missing error code.
            uncertainKick.setValue(true)
            kickTarget.setValue(null)
            busy.setValue(false)
        }
    }
}
