/*
 * Zero-argument handler that starts a catalog refresh by passing its coroutine scope and all the
 * shared loading, error, catalog, room and status states to the refresh function. This lets the
 * refresh be handed on wherever a plain callback is expected.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

internal class RoomInvitesRefreshAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val errorText: MutableState<Int?>,
    private val xmppManager: XmppManager,
    private val catalog: MutableState<RoomInvitesIq?>,
    private val deliveryPending: MutableState<Boolean>,
    private val room: MutableState<String>,
    private val success: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Each call passes the same state holders given at construction, so the refresh sees their
        // current values.
        refresh(scope, loading, errorText, xmppManager, catalog, deliveryPending, room, success)
    }
}
