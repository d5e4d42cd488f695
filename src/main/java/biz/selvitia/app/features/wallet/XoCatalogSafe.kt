/*
 * Runs xoCatalog through safeCatalog, so callers get a Result instead of a bare XoReply.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager

internal suspend fun xoCatalogSafe(xmppManager: XmppManager): Result<XoReply> =
    safeCatalog { xoCatalog(xmppManager) }
