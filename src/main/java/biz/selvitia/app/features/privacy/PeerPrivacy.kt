/*
 * Exposes a Compose State with a peer's privacy settings, fetched again in a loop tied to the
 * lifecycle and restarted whenever the peer, connection, signed-in account or lifecycle changes.
 */
package biz.selvitia.app.features.privacy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Polls a peer's privacy settings every 30 seconds while the lifecycle is at least STARTED; failed fetches yield null. */
@Composable
fun rememberPeerPrivacy(manager: XmppManager, peer: String?): State<AccountPrivacy?> {
    val connection by manager.connectionState.collectAsState()
    val account by manager.authenticatedUserJid.collectAsState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    return produceState<AccountPrivacy?>(null, peer, connection, account, lifecycle) {
        // Clearing on each restart keeps the previous peer's or account's result from showing; a
        // blank peer or null account leaves it null.
        value = null
        if (!peer.isNullOrBlank() && account != null) {
            // Leaving STARTED cancels the loop; returning to STARTED starts it again with an
            // immediate fetch.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (isActive) {
                    value = manager.privacyService.fetch(peer).getOrNull()
                    delay(30_000L)
                }
            }
        }
    }
}
