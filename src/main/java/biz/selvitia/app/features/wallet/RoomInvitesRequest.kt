package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Requests the room invites catalog.
 */
suspend fun roomInvitesRequest(manager: XmppManager): RoomInvitesIq =
    manager.roomInvitesRequest(RoomInvitesIq.catalog())
