/*
 * Accepts a contact's pending subscription request when invoked, by parsing the contact's JID
 * string as a bare JID and passing it to the view model.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact
import org.jxmpp.jid.impl.JidCreate
import unnamed.gw2

internal class AcceptSubscriptionAction(private val thisItems: gw2,
    private val viewModel: RosterViewModel,
    private val contact: Contact,
) : () -> Unit {

    override fun invoke() {
        // If the JID fails to parse, the exception becomes null and the view model is never
        // called.
        runCatching { JidCreate.bareFrom(contact.jidString) }
            .getOrNull()
            ?.let(viewModel::acceptSubscription)
    }
}
