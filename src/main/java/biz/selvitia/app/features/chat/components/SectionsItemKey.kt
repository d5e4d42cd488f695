/*
 * Turns an index into the key computed for the item stored at that index in items.
 */
package biz.selvitia.app.features.chat.components

class SectionsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = key(items.get(index))
  }
