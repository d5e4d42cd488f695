/*
 * Sends a "catalog" request through a new XoService built on the given manager and returns its
 * XoReply.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.services.XoService

internal suspend fun xoCatalog(xmppManager: XmppManager): XoReply =
    XoService(xmppManager).request("catalog")
