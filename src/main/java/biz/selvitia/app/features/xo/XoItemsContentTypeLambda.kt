package biz.selvitia.app.features.xo

import biz.selvitia.app.core.util.xmpp.XoRecord

// Resolves the content type of the item at the given list position.
class XoItemsContentTypeLambda(
    private val contentType: (XoRecord) -> Any?,
    private val items: List<XoRecord>,
) : (Int) -> Any? {
    /**
     * Reads items on every call, so an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
