/*
 * Passes a contact's presence mode downstream only for subscriptions "both" or "to"; any other
 * subscription or a null contact emits null instead.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

class ChatViewModelSpecialMap9Collector<T>(private val unsafeFlow: FlowCollector<Presence.Mode?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
                return unsafeFlow.emit((value as Contact?).let { contact ->
                    contact?.presenceMode.takeIf { setOf("both", "to").contains(contact?.subscriptionType) }
                })
    }
}
