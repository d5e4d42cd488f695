/*
 * Changes the signed-in account's password through XmppManager and puts the outcome in a shared
 * result state. The busy flag is always cleared when the call ends.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException

private class ChangePasswordTask(
    private val xmppManager: XmppManager,
    private val current: String,
    private val next: String,
    private val jid: String,
    private val result: MutableState<XmppManager.PasswordChangeResult?>,
    private val busy: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            val changeResult = xmppManager.changeCurrentAccountPassword(
                currentPassword = current,
                newPassword = next,
                expectedUserJid = jid,
            )
            result.value = changeResult
        } catch (cancel: CancellationException) {
            // Cancellation propagates without writing a result, but the finally block still clears
            // busy.
            throw cancel
        } catch (e: Exception) {
            // Any other exception is reported as a connection error, so the result is never left
            // null after a failed attempt.
            result.value = XmppManager.PasswordChangeResult.CONNECTION_ERROR
        } finally {
            busy.value = false
        }
    }
}
