package biz.selvitia.app.features.xo

import biz.selvitia.app.core.util.xmpp.XoRecord

// Resolves the key of the item at the given list position.
class XoItemsKeyLambda(
    private val key: (XoRecord) -> Any?,
    private val items: List<XoRecord>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; the record is looked up on each call.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
