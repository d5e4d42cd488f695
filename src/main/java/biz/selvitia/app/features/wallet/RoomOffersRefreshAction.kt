/*
 * Wraps refreshRoomOffers as a no-argument callback. It binds the XMPP manager, the coroutine
 * scope and the shared busy, error and catalog states; RoomOfferRow reads the catalog state.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

private class RoomOffersRefreshAction(
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val errorText: androidx.compose.runtime.MutableState<Int?>,
    private val catalog: androidx.compose.runtime.MutableState<RoomInvitesIq?>,
) : () -> Unit {
    /**
     * Forwards every captured holder by name to refreshRoomOffers.
     */
    override fun invoke() {
        refreshRoomOffers(
            xmppManager = xmppManager,
            scope = scope,
            busy = busy,
            errorText = errorText,
            catalog = catalog,
        )
    }
}
