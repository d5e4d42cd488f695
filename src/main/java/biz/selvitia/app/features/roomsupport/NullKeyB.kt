/*
 * Key function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.roomsupport

import kotlin.jvm.internal.Lambda

object NullKeyB : Function1<Any?, Any?>, Lambda<Any?>(1) {
    override operator fun invoke(item: Any?): Void? {
        return null
    }
}
