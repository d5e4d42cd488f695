package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

/** Emits whether a subscribed contact is available, or null when there is no such subscription. */
internal class ContactOnlineCollector<T>(
    private val `$downstream`: FlowCollector<Boolean?>
) : FlowCollector<Contact?> {

    public suspend override fun emit(value: Contact?) {
        // A null contact, or a subscription other than "both" or "to", gives null; otherwise the
        // result is true only for available presence.
        val online: Boolean? =
            if (value?.subscriptionType in setOf("both", "to"))
                value?.presenceType == Presence.Type.available
            else null
        this.`$downstream`.emit(online)
    }
}
