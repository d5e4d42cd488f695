/*
 * Function object that returns the manager's current owner JID on each call.
 */
package biz.selvitia.app.data.xmpp

private class CurrentOwnerJidRef(
    private val manager: XmppManager
) : () -> String {
    override fun invoke(): String = manager.currentOwnerJid()
}
