/*
 * Adapts a per-item key function to an index lookup over items.
 */
package biz.selvitia.app.features.offers

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
