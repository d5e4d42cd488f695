/*
 * Turns a lazy list index into the given key of the pending delivery there.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery

class PendingItemKey(
    private val key: (PendingInviteDelivery) -> Any,
    private val items: List<PendingInviteDelivery>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
