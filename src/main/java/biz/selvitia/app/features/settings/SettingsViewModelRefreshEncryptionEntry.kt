/*
 * Decides whether the encryption settings entry is shown for an account. It checks locally stored
 * key files first and, once authenticated, asks the account's encryption control service for its
 * session state. A result is applied only while the owner is still the signed-in account, and the
 * time of the check is recorded.
 */
package biz.selvitia.app.features.settings

import android.os.SystemClock
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.security.control.EncryptionEntryAvailability
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsViewModel.refreshEncryptionEntryCheck(
    owner: String,
    now: Long
) {
    val localCiphertext =
        withContext(Dispatchers.IO) {
            // A read that throws counts as ciphertext being present, so errors keep the entry
            // visible.
            runCatching {
                val store = ProtectedKeyFileStore(appContext)
                store.read(owner, "current-epoch") != null ||
                    store.read(owner, "pending-epoch") != null ||
                    store.read(owner, "device") != null
            }.getOrDefault(true)
        }
    if (owner == xmppManager.authenticatedUserJid.value) {
        setEncryptionEntryVisible(localCiphertext)
    }
    if (xmppManager.connectionState.value !is XmppManager.ConnectionState.Authenticated) {
        encryptionEntryCheckedAt = now
        return
    }
    val visibleFromControl =
        try {
            val service = xmppManager.encryptionControl.forAccount(owner)
            EncryptionEntryAvailability.visible(service.request("session-state"))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Exception) {
            false
        }
    if (owner != xmppManager.authenticatedUserJid.value) return
    setEncryptionEntryVisible(localCiphertext || visibleFromControl)
    encryptionEntryCheckedAt = SystemClock.elapsedRealtime()
}
