/*
 * Maps a list index to a key by applying key to the item at that index.
 */
package biz.selvitia.app.features.wallet

import kotlin.jvm.internal.Lambda

class ProductItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
