/*
 * Fetches one page of forwarding targets for an account, from an offset and filtered by a query,
 * via the XMPP manager.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.forwarding.ForwardTargetPage

private class ForwardTargetsLookup(private val receiver: XmppManager) {

    suspend operator fun invoke(accountJid: String, offset: Int, query: String): ForwardTargetPage =
        receiver.forwardingTargets(accountJid, offset, query)
}
