/*
 * Adapts a per-item content type function into an index-based lookup over items.
 */
package biz.selvitia.app.features.gifts

class ItemContentTypeAt<T>(
    val contentType: (T) -> Any?,
    val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
