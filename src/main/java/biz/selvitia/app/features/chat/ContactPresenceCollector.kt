/*
 * Turns each contact into its presence type and passes it on only when the subscription is "both"
 * or "to"; a null contact or null presence emits null.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

/** Emits a subscribed contact's presence type, or null when unknown or not subscribed. */
internal class ContactPresenceCollector<T>(
    private val `$downstream`: FlowCollector<Presence.Type?>
) : FlowCollector<Contact?> {

    public suspend override fun emit(value: Contact?) {
        var result: Presence.Type? = null
        if (value != null) {
            val it: Presence.Type? = value.presenceType
            // For example, a "from" subscription with available presence still yields null.
            if (it != null && setOf("both", "to").contains(value.subscriptionType)) {
                result = it
            }
        }
        this.`$downstream`.emit(result)
    }
}
