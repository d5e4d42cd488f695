/*
 * Returns a lambda that reads the manager's encryption owner anew at each call.
 */
package biz.selvitia.app.data.xmpp

private fun openEncryptedRoomAttachmentOwner(
    manager: XmppManager,
): () -> String {
    return {
        manager.encryptionOwner()
    }
}
