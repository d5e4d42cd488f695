package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.services.XoService

/**
 * Catalog request for the chess service.
 * Calls [XoService.request] with `"catalog"` and returns the reply.
 */
suspend fun chessCatalogRequest(manager: XmppManager): XoReply =
    XoService(manager).forService("chess").request("catalog")
