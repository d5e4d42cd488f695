/*
 * Exposes the view model's identity lookup as a suspending function, resolving a JID string to a
 * platform identity or null.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.xmpp.PlatformIdentity

class ContactIdentityLookup(private val viewModel: RosterViewModel) :
    suspend (String) -> PlatformIdentity? {

    override suspend operator fun invoke(jid: String): PlatformIdentity? =
        viewModel.identityForContact(jid)

}
