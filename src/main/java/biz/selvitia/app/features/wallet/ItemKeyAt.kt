/*
 * Adapts a per-item key function into one that looks up keys by index.
 */
package biz.selvitia.app.features.wallet

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
