package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.account.EncryptionSessionGate

/** Coroutine launched by [XmppManager.prepareEncryptedSession]; flushes pending MUC messages if still current. */
internal suspend fun XmppManager.flushIfPreparedBlock(
    preparation: EncryptionSessionGate.Preparation,
) {
    // Skipped when this preparation is no longer current, so stale preparations never flush.
    if (preparation.current()) mucHandler.flushPendingEncryptedMessages()
}
