/*
 * Maps an index to its item's content type; an out-of-range index throws.
 */
package biz.selvitia.app.features.audio

class IndexedContentType<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
