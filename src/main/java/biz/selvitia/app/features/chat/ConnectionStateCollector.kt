/*
 * Refetches conversation data on each authenticated connection state, but only while the view
 * model still holds the conversation token this collector was built with.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.flow.FlowCollector

private class ConnectionStateCollector(
    private val model: ChatViewModel,
    private val token: Long,
) : FlowCollector<XmppManager.ConnectionState> {

    override suspend fun emit(value: XmppManager.ConnectionState) {

        // A changed token means the conversation moved on, so stale collectors stay silent.
        if (value !is XmppManager.ConnectionState.Authenticated || model.activeConversationToken != token) return
        // Group chats refresh the room directory once joined; direct chats fetch archived history.
        if (model.isGroupChat) {
            if (model.isJoined.value) model.xmppManager.refreshRoomDirectory(model.contactJid)
        } else {
            model.xmppManager.fetchMamHistory(model.contactJid, false)
        }
    }
}
