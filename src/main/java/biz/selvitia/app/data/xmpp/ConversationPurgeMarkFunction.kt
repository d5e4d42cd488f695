/*
 * Adapts XmppManager.applyConversationPurgeMark to a suspend function value, forwarding the mark
 * and the owner, either of which may be null.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.ConversationPurgeMark

internal class ConversationPurgeMarkFunction(
    private val manager: XmppManager
) : suspend (ConversationPurgeMark?, String?) -> Unit {
    override suspend fun invoke(mark: ConversationPurgeMark?, owner: String?) {
        manager.applyConversationPurgeMark(mark, owner)
    }
}
