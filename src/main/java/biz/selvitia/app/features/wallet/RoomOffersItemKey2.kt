/*
 * Maps a list index to the key the given function computes for that element.
 */
package biz.selvitia.app.features.wallet

import kotlin.jvm.internal.Lambda

class RoomOffersItemKey2(private val key: (Any) -> Any, private val items: List<Any>) :
    Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
