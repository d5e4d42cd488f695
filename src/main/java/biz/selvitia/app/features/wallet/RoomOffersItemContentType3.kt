/*
 * Maps a list index to the content type computed for that list element.
 */
package biz.selvitia.app.features.wallet

import kotlin.jvm.internal.Lambda

class RoomOffersItemContentType3(private val contentType: (Any) -> Any?, private val items: List<Any>) :
    Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
