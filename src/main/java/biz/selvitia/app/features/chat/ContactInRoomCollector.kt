package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.FlowCollector
import org.jxmpp.jid.EntityFullJid

/** Emits whether any of the given full JIDs contains the chat's contact JID. */
internal class ContactInRoomCollector<T>(
    private val `$downstream`: FlowCollector<Boolean>,
    private val `this$0`: ChatViewModel
) : FlowCollector<List<EntityFullJid>> {

    public suspend override fun emit(value: List<EntityFullJid>) {
        // This is a substring test on the full JID text, so a bare contact JID matches any
        // resource; an empty list gives false.
        val found: Boolean = value.any { it.toString().contains(this.`this$0`.contactJid) }
        this.`$downstream`.emit(found)
    }
}
