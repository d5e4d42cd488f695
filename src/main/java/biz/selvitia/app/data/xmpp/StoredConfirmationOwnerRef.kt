/*
 * Adapts the manager into a (String) -> Boolean that delegates to isCurrentEncryptionOwner.
 */
package biz.selvitia.app.data.xmpp

internal class StoredConfirmationOwnerRef(
    private val manager: XmppManager,
) : (String) -> Boolean {

    override fun invoke(account: String): Boolean =
        manager.isCurrentEncryptionOwner(account)
}
