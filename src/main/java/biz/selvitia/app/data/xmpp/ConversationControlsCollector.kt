/*
 * Forwards each emitted map of conversation controls into the manager's state flow, replacing the
 * previous value.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ConversationControl
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationControlsCollector(
    private val manager: XmppManager
) : FlowCollector<Map<String, ConversationControl>> {
    override suspend fun emit(value: Map<String, ConversationControl>) {
        manager._conversationControls.value = value
    }
}
