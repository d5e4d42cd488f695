package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager

/** Safe variant of [roomInvitesRequest]. */
suspend fun roomInvitesRequestSafe(manager: XmppManager): Result<RoomInvitesIq> =
    safeCatalog { roomInvitesRequest(manager) }
