/*
 * Maps a lazy list index to the key computed for its item.
 */
package biz.selvitia.app.features.safety

internal class SafetyItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
