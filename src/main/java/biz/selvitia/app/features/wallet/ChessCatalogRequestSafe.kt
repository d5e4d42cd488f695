package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager

/** Safe variant of [chessCatalogRequest]. */
suspend fun chessCatalogRequestSafe(manager: XmppManager): Result<XoReply> =
    safeCatalog { chessCatalogRequest(manager) }
