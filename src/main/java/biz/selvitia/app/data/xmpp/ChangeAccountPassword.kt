/*
 * Changes the signed-in account's password on the server after a fixed sequence of checks. Local
 * input checks come first, then the live connection and its bare user JID, then a check of the
 * current password by the manager. Only when the connection is confirmed unchanged does Smack's
 * account manager send the change, and the new credentials are then stored under that JID. Each
 * failure maps to a PasswordChangeResult, with UNCONFIRMED where the server may have applied the
 * change but the outcome is not known.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.XmppManager.PasswordChangeResult
import biz.selvitia.app.data.xmpp.XmppManager.PasswordVerification
import biz.selvitia.app.features.settings.PasswordChangePolicy
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import java.util.concurrent.CancellationException

internal suspend fun changeAccountPassword(
    manager: XmppManager,
    currentPassword: String,
    newPassword: String
): PasswordChangeResult {
    if (currentPassword.isEmpty()) return PasswordChangeResult.WRONG_PASSWORD
    if (PasswordChangePolicy.issue(currentPassword, newPassword) != null) {
        return PasswordChangeResult.INVALID_NEW_PASSWORD
    }

    val active = manager.getConnection() ?: return PasswordChangeResult.CONNECTION_ERROR
    if (!active.isAuthenticated) return PasswordChangeResult.CONNECTION_ERROR
    val sessionOwner = active.user?.asBareJid()?.toString()
        ?: return PasswordChangeResult.CONNECTION_ERROR
    val loginSettings = manager._currentSettings.value
    val credentialCheck = manager.verifyCurrentAccountPassword(
        sessionOwner,
        currentPassword,
        active,
        loginSettings
    )
    when (credentialCheck) {
        PasswordVerification.INVALID -> return PasswordChangeResult.WRONG_PASSWORD
        PasswordVerification.UNAVAILABLE -> return PasswordChangeResult.CONNECTION_ERROR
        PasswordVerification.VALID -> Unit
    }
    // Verification suspends, so the connection may have been replaced or dropped meanwhile; the
    // change must go over the same session that was verified.
    if (manager.getConnection() !== active || !active.isAuthenticated) {
        return PasswordChangeResult.CONNECTION_ERROR
    }

    return try {
        val accountManager = AccountManager.getInstance(active)
        // Refuses the change on a connection that is not secure; the resulting exception falls to
        // the else branch below.
        accountManager.sensitiveOperationOverInsecureConnection(false)
        accountManager.changePassword(newPassword)
        try {
            // The server accepted the change; store the new credentials without allowing cancellation.
            withContext(NonCancellable) {
                manager.settingsRepository.updateLoginCredentials(sessionOwner, newPassword)
            }
            PasswordChangeResult.SUCCESS
        } catch (_: Exception) {
            PasswordChangeResult.UNCONFIRMED
        }
    } catch (error: Throwable) {
        // Cancellation is rethrown rather than mapped to a result.
        if (error is CancellationException) throw error
        when (error) {
            is SmackException.NoResponseException,
            is SmackException.NotConnectedException -> PasswordChangeResult.UNCONFIRMED
            is XMPPException.XMPPErrorException -> PasswordChangeResult.SERVER_REJECTED
            else -> PasswordChangeResult.CONNECTION_ERROR
        }
    }
}
