/*
 * Gives the lazy list a content type for each index by applying contentType to the account at that
 * index.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.AgencyAccount

class AgencyItemTypeLambda(private val contentType: (AgencyAccount) -> Any?, private val items: List<AgencyAccount>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
