/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package biz.selvitia.app.features.wallet

class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
