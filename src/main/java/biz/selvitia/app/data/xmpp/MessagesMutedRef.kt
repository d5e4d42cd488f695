/*
 * Function object that delegates mute checks by owner JID and room flag to the manager.
 */
package biz.selvitia.app.data.xmpp

internal class MessagesMutedRef(
    private val manager: XmppManager
) : (String, Boolean) -> Boolean {
    override fun invoke(ownerJid: String, isRoom: Boolean): Boolean = manager.isMessagesMuted(ownerJid, isRoom)
}
