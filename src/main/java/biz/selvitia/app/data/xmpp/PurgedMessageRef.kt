/*
 * Function object that asks the manager whether a message at a timestamp is purged.
 */
package biz.selvitia.app.data.xmpp

private class PurgedMessageRef(
    private val manager: XmppManager
) : (String, Long) -> Boolean {
    override fun invoke(remoteBareJid: String, timestamp: Long): Boolean = manager.isPurgedConversationMessage(remoteBareJid, timestamp)
}
