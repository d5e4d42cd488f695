package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelAndJoin
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.iqregister.AccountManager

/**
 * Deletes the currently authenticated account on the server and clears its local data.
 * If [expectedUserJid] is given, it must match the authenticated bare JID.
 */
internal suspend fun XmppManager.deleteCurrentAccountImpl(
    currentPassword: String,
    expectedUserJid: String?,
): XmppManager.AccountDeletionResult {
    // A blank password never reaches the server.
    if (currentPassword.isBlank()) return XmppManager.AccountDeletionResult.WRONG_PASSWORD

    val conn = connection ?: return XmppManager.AccountDeletionResult.CONNECTION_ERROR
    val jid = conn.user?.asBareJid() ?: return XmppManager.AccountDeletionResult.CONNECTION_ERROR
    val jidText = jid.toString()
    if (!conn.isAuthenticated) return XmppManager.AccountDeletionResult.CONNECTION_ERROR
    // Refuse when the authenticated account is not the one the caller expects.
    if (expectedUserJid != null && expectedUserJid != jidText) {
        // A mismatch is reported as a connection error; there is no separate result for it.
        return XmppManager.AccountDeletionResult.CONNECTION_ERROR
    }
    val accountUsername = jidText.substringBefore('@')
    val domain = jidText.substringAfter('@')
    // Host from the settings without its port, falling back to the JID's domain.
    val settings = _currentSettings.value
    // For example, "chat.example.org:5222" becomes "chat.example.org".
    val host = settings.host.substringBefore(':').ifBlank { domain }
    // Verify the typed password before deleting anything.
    when (verifyCurrentAccountPassword(jidText, currentPassword, conn, settings)) {
        XmppManager.PasswordVerification.INVALID -> return XmppManager.AccountDeletionResult.WRONG_PASSWORD
        XmppManager.PasswordVerification.UNAVAILABLE -> return XmppManager.AccountDeletionResult.CONNECTION_ERROR
        XmppManager.PasswordVerification.VALID -> Unit
    }
    // The verification suspends; the connection or user may have changed meanwhile.
    if (connection !== conn || _authenticatedUserJid.value != jidText) {
        return XmppManager.AccountDeletionResult.CONNECTION_ERROR
    }
    try {
        val accountManager = AccountManager.getInstance(conn)
        if (!accountManager.isSupported) return XmppManager.AccountDeletionResult.NOT_SUPPORTED

        try {
            accountManager.deleteAccount()
        } catch (e: org.jivesoftware.smack.SmackException.NotConnectedException) {
            // The connection may drop before the response is read; check whether the account is gone.
            if (!confirmAccountRemoved(jidText, currentPassword, host, settings.port, conn is SecureBoshConnection)) throw e
        } catch (e: org.jivesoftware.smack.SmackException.NoResponseException) {
            // A missing reply may still follow a completed deletion, so the same removal check
            // applies.
            if (!confirmAccountRemoved(jidText, currentPassword, host, settings.port, conn is SecureBoshConnection)) throw e
        }

        // The account is marked retired, then its in-flight encrypted dispatches are cancelled and
        // awaited, so none is still running when the local data below is removed.
        retiredEncryptionOwners += jidText
        encryptedDispatches.entries
            .filter { it.key.first == jidText }
            .map { it.value }
            .forEach { it.cancelAndJoin() }

        EncryptedAttachmentFiles.allocated { deleteCurrentAccountCleanup(jidText) }
        contactDao.deleteAllContacts(jidText)
        joinedRoomDao.deleteAllRooms(jidText)
        roomPreferenceDao.deleteForAccount(jidText)
        roomSecrets.clearRoomPasswordsForAccount(jidText)
        savedRoomDao.deleteAllSavedRooms(jidText)
        roomInvitationDao.deleteAll(jidText)
        mentionDao.clearHistory(jidText)
        flashPostDao.deleteAllForOwner(jidText)
        flashPostDao.deleteAllViewReceiptsForOwner(jidText)

        // Another connection or user took over during the local cleanup; leave it alone. The
        // server closes the deleted account's stream itself (connection is null then): that
        // session is still this one, and its recovery must not sign in to the deleted account.
        if ((connection ?: conn) !== conn || _authenticatedUserJid.value != jidText) {
            // The server account is already gone, so this still counts as success; only credential
            // clearing and disconnect are skipped for the newer session.
            return XmppManager.AccountDeletionResult.SUCCESS
        }
        settingsRepository.clearLoginCredentials()
        settingsRepository.setAutoLogin(false)
        // Checked again so disconnect() never closes a session that replaced this one during the
        // settings writes.
        if ((connection ?: conn) !== conn || _authenticatedUserJid.value != jidText) {
            return XmppManager.AccountDeletionResult.SUCCESS
        }
        disconnect()
        return XmppManager.AccountDeletionResult.SUCCESS
    } catch (e: Throwable) {
        // Coroutine cancellation must propagate; otherwise it would be reported as a connection
        // error.
        if (e is CancellationException) throw e
        // feature-not-implemented and service-unavailable mean the server offers no in-band
        // deletion; any other stanza error is a refusal, and non-XMPP failures count as connection
        // errors.
        return if (e is XMPPException.XMPPErrorException) when (e.stanzaError?.condition) {
            StanzaError.Condition.feature_not_implemented,
            StanzaError.Condition.service_unavailable -> XmppManager.AccountDeletionResult.NOT_SUPPORTED
            else -> XmppManager.AccountDeletionResult.SERVER_REJECTED
        } else {
            XmppManager.AccountDeletionResult.CONNECTION_ERROR
        }
    }
}
