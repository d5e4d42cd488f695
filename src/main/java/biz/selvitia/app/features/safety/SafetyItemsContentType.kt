/*
 * Maps a lazy list index to its item's content type.
 */
package biz.selvitia.app.features.safety

internal class SafetyItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
