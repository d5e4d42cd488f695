/*
 * Starts five service queries at once in the caller's scope and gathers their results into nested
 * Triples. The queries are bundles, audio rooms, room invites, the XO catalog and chess support.
 * The inner Triple holds invites, catalog and chess; the outer one adds audio and bundles.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.offers.BundleCheckoutSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadServicesOverview(
    bundleSession: BundleCheckoutSession,
    xmppManager: XmppManager,
): Triple<Triple<Result<RoomInvitesIq>, Result<XoReply>, Result<XoReply>>, Result<Boolean>, Result<Boolean>> {
    // Each async starts right away, so all five requests run concurrently before any await.
    val bundlesDeferred = async { bundleSession.loadBundles() }
    val audioDeferred = async { xmppManager.queryAudioRoomsSupport() }
    val invitesDeferred = async { xmppManager.requestRoomInvites() }
    val xoCatalogDeferred = async { xoCatalogSafe(xmppManager) }
    val chessDeferred = async { xmppManager.queryChessSupport() }
    // Await order only sets where each result sits in the tuple, so the total wait is set by the
    // slowest request.
    return Triple(
        Triple(invitesDeferred.await(), xoCatalogDeferred.await(), chessDeferred.await()),
        audioDeferred.await(),
        bundlesDeferred.await(),
    )
}
