/*
 * Adapts a per-item key function into an index-based lookup over items.
 */
package biz.selvitia.app.features.gifts

class ItemKeyAt<T>(
    val key: (T) -> Any,
    val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
