package biz.selvitia.app.features.wallet

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.AudioCommerceIq

/** Reads the `"visible"` flag from the audio commerce catalog reply. */
suspend fun audioVisibleCheck(manager: XmppManager): Boolean =
    AudioCommerceIq.request(manager, "catalog").flag("visible")
