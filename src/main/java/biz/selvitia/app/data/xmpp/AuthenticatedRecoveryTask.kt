/*
 * Runs after a connection authenticates. It first stores the login credentials, then rejoins
 * rooms, sets up the roster and refreshes account history. On a fresh, non-resumed session it also
 * flushes queued plain, encrypted and group messages once archive restore completes. Each phase
 * rechecks that this connection is still the manager's current one, so a stale task exits quietly.
 */
package biz.selvitia.app.data.xmpp

import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.security.persistAutoLoginCredentials
import org.jivesoftware.smack.AbstractXMPPConnection

internal class AuthenticatedRecoveryTask(
    private val manager: XmppManager,
    private val connection: AbstractXMPPConnection,
    private val resumed: Boolean,
    private val jid: String,
    private val pass: String
) {
    suspend operator fun invoke() {
        if (!manager.recoveryAllowed || manager.connection !== connection) return
        val secureCredentialsStored = persistAutoLoginCredentials(
            { manager.settingsRepository.updateLoginCredentials(jid, pass) },
            { manager.settingsRepository.clearLoginCredentials() },
            { manager.settingsRepository.setAutoLogin(it) }
        )
        // A failure to store the credentials only raises a global error, and the session
        // continues.
        if (!secureCredentialsStored) {
            Log.w("XmppManager", "Secure credential persistence unavailable; session remains authenticated")
            manager._globalError.value = manager.localizedContext()
                .getString(R.string.secure_login_storage_unavailable)
        }
        // Rechecked because recovery may have been disallowed or the connection replaced while the
        // credentials were being stored.
        if (!manager.recoveryAllowed || manager.connection !== connection) return
        manager.rejoinRooms()
        manager.rosterHandler.setupRoster()
        manager.refreshAccountHistory()

        if (resumed) return
        // Waits for any running archive restore, so pending messages go out only after it reports
        // COMPLETE.
        manager.archiveRestoreJob?.join()
        if (manager.connection !== connection ||
            manager._archiveRestoreState.value != XmppManager.ArchiveRestoreState.COMPLETE
        ) return
        manager.chatHandler.flushPendingMessages()
        val account = manager.currentAccountJid()
        if (account != null) {
            manager.database.encryptedOutboxDao().pendingIds(account, 128).forEach { id ->
                manager.dispatchEncrypted(account, id, false)
            }
        }
        manager.mucHandler.flushPendingEncryptedMessages()
    }
}
