/*
 * Changes the signed-in account's password on the XMPP server and then saves it locally. The entry
 * point checks the bound admin request and rejects an empty current password or a new password
 * that the policy flags. The private step needs an authenticated connection whose bare JID matches
 * any expected account. It re-verifies the current password, confirms the same connection is still
 * live, and checks the admin binding again before sending the change. Failures become result codes
 * that separate a definite refusal from an outcome that cannot be known.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.XmppManager.PasswordChangeResult
import biz.selvitia.app.data.xmpp.XmppManager.PasswordVerification
import biz.selvitia.app.features.admin.requireBoundAdminRequest
import biz.selvitia.app.features.settings.PasswordChangePolicy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smackx.iqregister.AccountManager

internal suspend fun XmppManager.changeCurrentAccountPasswordImpl(
    currentPassword: String,
    newPassword: String,
    expectedUserJid: String?,
): PasswordChangeResult {
    requireBoundAdminRequest()
    return when {
        // An empty current password is reported as wrong without contacting the server.
        currentPassword.isEmpty() -> PasswordChangeResult.WRONG_PASSWORD
        PasswordChangePolicy.issue(currentPassword, newPassword) != null ->
            PasswordChangeResult.INVALID_NEW_PASSWORD
        else -> changeVerifiedCurrentAccountPassword(
            currentPassword = currentPassword,
            newPassword = newPassword,
            expectedAccount = expectedUserJid,
        )
    }
}

private suspend fun XmppManager.changeVerifiedCurrentAccountPassword(
    currentPassword: String,
    newPassword: String,
    expectedAccount: String?,
): PasswordChangeResult {
    val connection =
        connection
            ?.takeIf { current -> current.isAuthenticated }
            ?: return PasswordChangeResult.CONNECTION_ERROR
    val account =
        connection.user?.asBareJid()?.toString() ?: return PasswordChangeResult.CONNECTION_ERROR
    // The connection belongs to a different account than the caller named, so nothing is changed.
    if (expectedAccount != null && account != expectedAccount) {
        return PasswordChangeResult.CONNECTION_ERROR
    }
    when (
        verifyCurrentAccountPassword(
            account = account,
            currentPassword = currentPassword,
            activeConnection = connection,
            appSettings = _currentSettings.value,
        )
    ) {
        PasswordVerification.INVALID -> return PasswordChangeResult.WRONG_PASSWORD
        PasswordVerification.UNAVAILABLE -> return PasswordChangeResult.CONNECTION_ERROR
        PasswordVerification.VALID -> Unit
    }
    // Verification suspends, so the connection may have been replaced or dropped in the meantime;
    // the change is never sent on a connection that is no longer current.
    if (this.connection !== connection || !connection.isAuthenticated) {
        return PasswordChangeResult.CONNECTION_ERROR
    }
    requireBoundAdminRequest()
    return try {
        val accountManager = AccountManager.getInstance(connection)
        // Smack's AccountManager stays set to refuse the password change on a connection that is
        // not encrypted.
        accountManager.sensitiveOperationOverInsecureConnection(false)
        accountManager.changePassword(newPassword)
        try {
            // The server has already accepted the new password, so store it
            // even if the caller is cancelled meanwhile.
            withContext(NonCancellable) {
                settingsRepository.updateLoginCredentials(account, newPassword)
            }
            PasswordChangeResult.SUCCESS
        } catch (exception: Exception) {
            // Changed on the server, but not saved locally.
            PasswordChangeResult.UNCONFIRMED
        }
    } catch (exception: Throwable) {
        // Cancellation is rethrown so the coroutine stops instead of being turned into a result.
        if (exception is CancellationException) throw exception
        // With no response or a dropped link, the server may or may not have applied the change,
        // hence UNCONFIRMED; an explicit XMPP error means the server refused it.
        when (exception) {
            is SmackException.NoResponseException,
            is SmackException.NotConnectedException,
            -> PasswordChangeResult.UNCONFIRMED

            is XMPPException.XMPPErrorException -> PasswordChangeResult.SERVER_REJECTED
            else -> PasswordChangeResult.CONNECTION_ERROR
        }
    }
}
