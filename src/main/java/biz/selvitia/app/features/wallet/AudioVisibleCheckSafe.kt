package biz.selvitia.app.features.wallet

import biz.selvitia.app.data.xmpp.XmppManager

/** Safe variant of [audioVisibleCheck]. */
suspend fun audioVisibleCheckSafe(manager: XmppManager): Result<Boolean> =
    safeCatalog { audioVisibleCheck(manager) }
