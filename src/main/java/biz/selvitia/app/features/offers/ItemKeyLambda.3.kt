/*
 * Turns a per-item key function into an index-based one by looking up the item in the captured
 * list.
 */
package biz.selvitia.app.features.offers

private class ItemKeyLambda(
    private val key: (item: BundlePhraseCredit) -> Any,
    private val items: List<BundlePhraseCredit>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
