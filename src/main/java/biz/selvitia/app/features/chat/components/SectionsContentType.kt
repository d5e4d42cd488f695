/*
 * Turns an index into the content type of the item at that position in items.
 */
package biz.selvitia.app.features.chat.components

class SectionsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items.get(index))
  }
