/*
 * Polls the contact's platform identity every 30 seconds and works out whether a call to them is
 * allowed. It publishes the result only while the queried connection and the signed-in account
 * still match.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.queryPlatformIdentity

import kotlinx.coroutines.delay

private suspend fun ChatViewModel.pollPeerCallPermission(callPeerAccount: State<String>, peerAllowsCall: MutableState<Boolean>) {
    var boundConnection = xmppManager.connection
    var boundIdentity = queryPlatformIdentity(boundConnection, contactJid)
    while (true) {
        // If the connection changed during the query or a different account is signed in, the
        // write is skipped and the last value stays.
        if (xmppManager.connection == boundConnection && xmppManager.authenticatedUserJid.value == callPeerAccount.value) {
            peerAllowsCall.value = boundIdentity?.callClient == true && boundIdentity.callAllowed
        }
        delay(30_000)
        boundConnection = xmppManager.connection
        boundIdentity = queryPlatformIdentity(boundConnection, contactJid)
    }
}
