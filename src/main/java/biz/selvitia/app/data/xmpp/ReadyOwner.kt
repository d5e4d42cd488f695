/*
 * Suspends until readyOwner emits exactly owner; requireNotNull cannot fail here.
 */
package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.flow.first

suspend fun readyOwnerFor(
    manager: XmppManager,
    owner: String,
): String = requireNotNull(manager.rosterHandler.readyOwner.first { ownerMatches(it, owner) })
