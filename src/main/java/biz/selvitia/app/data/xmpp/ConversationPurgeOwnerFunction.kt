/*
 * Exposes the manager's current owner JID as a plain, non-suspending function value.
 */
package biz.selvitia.app.data.xmpp

internal class ConversationPurgeOwnerFunction(
    private val manager: XmppManager
) : () -> String {
    override fun invoke(): String = manager.currentOwnerJid()
}
