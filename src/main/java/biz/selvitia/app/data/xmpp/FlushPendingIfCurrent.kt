/*
 * Flushes the MUC handler's pending encrypted messages, but only when the gate preparation still
 * reports itself current; otherwise it does nothing.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.handlers.XmppMucHandler
import biz.selvitia.app.features.security.account.EncryptionSessionGate

private suspend fun XmppManager.flushPendingIfCurrent(
    preparation: EncryptionSessionGate.Preparation,
) {
    if (preparation.current()) {
        mucHandler.flushPendingEncryptedMessages()
    }
}
