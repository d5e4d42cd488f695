/*
 * Turns a per-item content-type function into an index-based one by looking up the item in the
 * captured list.
 */
package biz.selvitia.app.features.offers

private class ItemContentTypeLambda(
    private val contentType: (item: BundlePhraseCredit) -> Any?,
    private val items: List<BundlePhraseCredit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
