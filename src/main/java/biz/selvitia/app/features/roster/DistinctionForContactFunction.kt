/*
 * Adapts RosterViewModel.distinctionForContact into a suspend function value, so that a JID string
 * passed in yields that contact's distinction effects.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.xmpp.DistinctionEffect

class DistinctionForContactFunction(
    private val viewModel: RosterViewModel,
) : suspend (String) -> List<DistinctionEffect> {
    override suspend fun invoke(jid: String): List<DistinctionEffect> =
        viewModel.distinctionForContact(jid)
}
