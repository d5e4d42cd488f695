/*
 * Turns an index into a key by applying key to items[index]; indices outside items throw.
 */
package biz.selvitia.app.features.roomsupport

import kotlin.jvm.internal.Lambda

class KeyLookupB(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?>, Lambda<Any?>(1) {
    override operator fun invoke(index: Int): Any? {
        return this.key(this.items[index])
    }
}
