/*
 * Function object that passes a user JID to the manager's normalizer.
 */
package biz.selvitia.app.data.xmpp

internal class NormalizeUserJidRef(
    private val manager: XmppManager
) : (String) -> String {
    override fun invoke(userJid: String): String = manager.normalizeUserJid(userJid)
}
