/*
 * Turns a lazy list index into the given content type of the pending delivery there.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery

class PendingItemContentType(
    private val contentType: (PendingInviteDelivery) -> Any?,
    private val items: List<PendingInviteDelivery>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
