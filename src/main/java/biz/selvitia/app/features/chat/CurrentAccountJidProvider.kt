/*
 * Exposes the manager's current account JID as a function value, possibly null.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.XmppManager

private class CurrentAccountJidProvider(private val receiver: XmppManager) : () -> String? {

    override fun invoke() = receiver.currentAccountJid()
}
