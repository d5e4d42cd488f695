/*
 * Ignores its argument and always returns null, whatever value is passed.
 */
package biz.selvitia.app.features.wallet

import kotlin.jvm.internal.Lambda

object RoomOffersItemNull5 : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
