/*
 * Turns each emitted contact into an online flag for the wrapped collector: true or false when the
 * subscription is "both" or "to", and null otherwise or for a null contact.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

class ChatViewModelSpecialMap6Collector<T>(private val unsafeFlow: FlowCollector<Boolean?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
                return unsafeFlow.emit((value as Contact?).let { contact ->
                    if (setOf("both", "to").contains(contact?.subscriptionType)) {
                        // Any presence type other than available, including null, yields false.
                        contact?.presenceType == Presence.Type.available
                    } else null
                })
    }
}
