/*
 * Passes a contact's presence type to the wrapped collector only when its subscription is "both"
 * or "to"; otherwise, or for a null contact, emits null.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

class ChatViewModelSpecialMap8Collector<T>(private val unsafeFlow: FlowCollector<Presence.Type?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
                return unsafeFlow.emit((value as Contact?).let { contact ->
                    contact?.presenceType.takeIf { setOf("both", "to").contains(contact?.subscriptionType) }
                })
    }
}
