/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package biz.selvitia.app.features.wallet

import kotlin.jvm.internal.Lambda

class EntitlementItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
