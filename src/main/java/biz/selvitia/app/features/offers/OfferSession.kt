/*
 * Binds XmppManager to a captured ServiceCatalogService snapshot and sends room-invite IQs over
 * that snapshot's connection and account.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.roomInvitesRequest
import biz.selvitia.app.features.catalog.ServiceCatalogService

class OfferSession private constructor(
    private val manager: XmppManager,
    private val snapshot: ServiceCatalogService,
) {
    val account: String get() = snapshot.account
    val isCurrent: Boolean get() = snapshot.isCurrent()

    suspend fun request(iq: RoomInvitesIq, write: Boolean = false): RoomInvitesIq {
        // Throws IllegalStateException once the snapshot is no longer current, so no IQ goes out
        // on a stale snapshot.
        check(isCurrent)
        return manager.roomInvitesRequest(snapshot.connection, account, iq, write)
    }

    companion object {
        fun capture(manager: XmppManager): OfferSession? = ServiceCatalogService.capture(
            manager,
            true,
        )?.let { OfferSession(manager, it) }
    }
}
