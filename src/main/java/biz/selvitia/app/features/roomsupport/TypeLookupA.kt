/*
 * Turns an index into a content type by applying contentType to items[index]; indices outside
 * items throw.
 */
package biz.selvitia.app.features.roomsupport

import kotlin.jvm.internal.Lambda

class TypeLookupA(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?>, Lambda<Any?>(1) {
    override operator fun invoke(index: Int): Any? {
        return this.contentType(this.items[index])
    }
}
